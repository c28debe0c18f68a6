import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class WordEntryScreen implements UiNode {
  private final UiController host;

  private final TextBox textBox;

  public WordEntryScreen(UiController host) {
    this.host = host;
    this.textBox = new TextBox("", null, 128, 0);
    ((Displayable) textBox).setCommandListener(host);
  }

  public final void addCommand(Command command) {
    ((Displayable) textBox).addCommand(command);
  }

  public final void show() {
    AppState.setStateDirty(true);

    ((Displayable) textBox).removeCommand(host.getNode(7).getCommand());
    if (!AppState.getDictionaryInfo().flag) {
      ((Displayable) textBox).addCommand(host.getNode(7).getCommand());
    }

    ((Displayable) textBox).removeCommand(host.getNode(12).getCommand());
    if (AppState.getDictionaryInfo().children.length > 1) {
      ((Displayable) textBox).addCommand(host.getNode(12).getCommand());
    }

    ((Displayable) textBox).removeCommand(host.getNode(37).getCommand());
    if (RecentHistory.hasEntries()) {
      ((Displayable) textBox).addCommand(host.getNode(37).getCommand());
    }

    AppState.setDictionaryList((WordRecord[]) null);
    AppState.saveClientState();

    textBox.setTitle(AppState.getLangPair().displayForm());
    textBox.setString(AppState.getLastQuery());
    host.getDisplay().setCurrent(textBox);
  }

  private boolean isWhitespace(char c) {
    return c == ' ' || c == '\n';
  }

  /**
   * Handles a command issued from the word entry box.
   */
  public final boolean handleCommand(int command) {
    String query = textBox.getString();

    // Trim leading whitespace
    while (query.length() > 0 && isWhitespace(query.charAt(0))) {
      query = query.substring(1);
    }

    // Trim trailing whitespace
    while (query.length() > 0 && isWhitespace(query.charAt(query.length() - 1))) {
      query = query.substring(0, query.length() - 1);
    }

    // Write back trimmed string
    textBox.setString(query);

    AppState.setLastQuery(query);
    AppState.saveClientState();

    if (command == 3 || command == 29 || command == 28) {
      if (query.length() == 0) {
        String[] list = new String[1];
        list[0] = LocalizedStrings.translate("shdd.error.no_word_entered");
        AppState.setSuggestions(list);
        byte[] flags = new byte[1];
        flags[0] = 0;
        AppState.setRawBytes(flags);
        host.executeId(16);
        return false;
      }

      AppState.setSearchText(query);
      AppState.setPendingPair(AppState.getLangPair());
      AppState.setPendingDict(AppState.getDictionaryInfo());
      if (command == 3) {
        AppState.setSelectedIndex(0);
      } else if (command == 29) {
        AppState.setSelectedIndex(1);
      } else {
        AppState.setSelectedIndex(2);
      }
      return true;
    } else if (command == 27) {
      AppState.setSerialNumber("");
      AppState.setSelectedIndex(4);
      return true;
    } else if (command == 7) {
      String footer = AppState.getDictionaryInfo().footer;
      String[] list = new String[1];
      list[0] = footer;
      AppState.setSuggestions(list);
      byte[] flags = new byte[1];
      flags[0] = 0;
      AppState.setRawBytes(flags);
    }

    return true;
  }
}
