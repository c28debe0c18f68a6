/*
 * Terminal screen: showing it calls destroyApp(false) on the midlet; it ignores added commands and
 * accepts every command.
 */
import javax.microedition.lcdui.Command;

public final class ExitScreen implements UiNode {
    private final SlovoEd app;
    public void addCommand(Command command) {
    }

    public void show() {
        app.destroyApp(false);
    }

    public boolean handleCommand(int cmd) {
        return true;
    }

    public ExitScreen(final SlovoEd app) {
        this.app = app;
    }
}
