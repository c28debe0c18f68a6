/*
 * A text box where the user types a search word, with the host controller receiving its commands.
 * show() rebuilds the optional commands from the current state, saves client state and puts the
 * box on screen with the last query restored. handleCommand() trims and saves the typed text, then
 * fills in shared AppState fields for the chosen action. Its return value is false only when a
 * search is requested with an empty word.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class WordEntryScreen implements UiNode {
  private final UiController host;

  private final TextBox textBox;

  public WordEntryScreen(UiController host) {
    this.host = host;
    // Empty title, no initial text, at most 128 characters, any input allowed.
    this.textBox = new TextBox("", null, 128, TextField.ANY);
    textBox.setCommandListener(host);
  }

  public final void addCommand(Command command) {
    textBox.addCommand(command);
  }

  public final void show() {
    AppState.setStateDirty(true);

    // Each optional command is removed before it may be re-added, so repeated show() calls never
    // stack duplicates; buy is offered only while the dictionary flag is false.
    textBox.removeCommand(host.getNode(UiController.CMD_CONFIRM_BUY).getCommand());
    if (!AppState.getDictionaryInfo().flag) {
      textBox.addCommand(host.getNode(UiController.CMD_CONFIRM_BUY).getCommand());
    }

    textBox.removeCommand(host.getNode(UiController.CMD_MAIN_DIRECTIONS).getCommand());
    // Directions are offered only when the dictionary has more than one child.
    if (AppState.getDictionaryInfo().children.length > 1) {
      textBox.addCommand(host.getNode(UiController.CMD_MAIN_DIRECTIONS).getCommand());
    }

    textBox.removeCommand(host.getNode(UiController.CMD_MAIN_HISTORY).getCommand());
    if (RecentHistory.hasEntries()) {
      textBox.addCommand(host.getNode(UiController.CMD_MAIN_HISTORY).getCommand());
    }

    AppState.setDictionaryList(null);
    AppState.saveClientState();

    textBox.setTitle(AppState.getLangPair().displayForm());
    textBox.setString(AppState.getLastQuery());
    host.getDisplay().setCurrent(textBox);
  }

  /**
   * Only space and newline count, so tabs and other whitespace are kept.
   */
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

    if (command == UiController.CMD_MAIN_OK || command == UiController.CMD_MAIN_SEARCH_MORFFIND || command == UiController.CMD_MAIN_SEARCH_FUZZYFIND) {
      // An empty word after trimming queues one message of type 0, runs item pick and returns
      // false.
      if (query.length() == 0) {
        String[] list = new String[1];
        list[0] = LocalizedStrings.translate("shdd.error.no_word_entered");
        AppState.setMessages(list);
        byte[] flags = new byte[1];
        flags[0] = 0;
        AppState.setMessageTypes(flags);
        host.executeId(UiController.CMD_ITEM_PICK);
        return false;
      }

      AppState.setSearchText(query);
      AppState.setPendingPair(AppState.getLangPair());
      AppState.setPendingDict(AppState.getDictionaryInfo());
      // Plain OK selects mode 0, morffind selects 1, and fuzzyfind selects 2.
      if (command == UiController.CMD_MAIN_OK) {
        AppState.setRequestMode(0);
      } else if (command == UiController.CMD_MAIN_SEARCH_MORFFIND) {
        AppState.setRequestMode(1);
      } else {
        AppState.setRequestMode(2);
      }
      return true;
    } else if (command == UiController.CMD_MAIN_SERVICES) {
      AppState.setSerialNumber("");
      AppState.setRequestMode(4);
      return true;
    } else if (command == UiController.CMD_CONFIRM_BUY) {
      // Buy queues the dictionary footer as a single type 0 message and leaves the request mode
      // unchanged.
      String footer = AppState.getDictionaryInfo().footer;
      String[] list = new String[1];
      list[0] = footer;
      AppState.setMessages(list);
      byte[] flags = new byte[1];
      flags[0] = 0;
      AppState.setMessageTypes(flags);
    }

    // Any other command only saves the trimmed query.
    return true;
  }
}
