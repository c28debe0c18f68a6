/*
 * Wraps a ReaderCanvas that is its own command listener; show opens the canvas and makes it
 * current. For buy and help, handleCommand stores one type-0 message in AppState, either the
 * pending dictionary's footer or the localized help text, and every path returns true.
 */
import javax.microedition.lcdui.Command;

public final class HelpScreen implements UiNode {
    private final UiController ui;
    private final ReaderCanvas helpView;

    public HelpScreen(final UiController ui) {
            this.ui = ui;
            helpView = new ReaderCanvas(ui);
            helpView.setCommandListener(helpView);
    }

    public void addCommand(Command command) {
        helpView.addCommand(command);
    }

    public void show() {
        try {
            helpView.open();
            ui.getDisplay().setCurrent(helpView);
        } catch (LoadException e) {
            e.printStackTrace();
            // The controller made this screen current before calling show, so Back resolves
            // through this screen's own back rib.
            ui.executeId(UiController.CMD_ITEM_BACK);
        }
    }

    /**
     * @return true to continue
     */
    public boolean handleCommand(int cmd) {
        if (cmd == UiController.CMD_CONFIRM_BUY) {
            AppState.setMessages(new String[] { AppState.getPendingDict().footer });
            AppState.setMessageTypes(new byte[] { 0 });
            return true;
        } else if (cmd == UiController.CMD_TRANSLATE_HELP) {
            AppState.setMessages(new String[] { LocalizedStrings.translate("shdd.help_text") });
            AppState.setMessageTypes(new byte[] { 0 });
            return true;
        }
        return true;
    }
}
