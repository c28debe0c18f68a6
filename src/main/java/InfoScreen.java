/*
 * Shows the controller's wait form and starts the shared background fetcher when displayed; the
 * stop-translate command stops that fetcher. Every command returns true, and added commands are
 * ignored.
 */
import javax.microedition.lcdui.Command;

/**
 * Starts the background fetch and shows the wait screen meanwhile.
 */
public final class InfoScreen
   implements UiNode
{
    private final UiController controller;

    public InfoScreen(UiController uicontroller)
    {
        controller = uicontroller;
    }

    public final void addCommand(Command command)
    {
    }

    public final void show()
    {
        controller.getDisplay().setCurrent(controller.getWaitForm());
        BackgroundFetcher.getInstance().start();
    }

    public final boolean handleCommand(int i)
    {
        switch(i)
        {
        case UiController.CMD_TRANSLATE_STOP:
           BackgroundFetcher.getInstance().stop();
           return true;

        default:
            return true;
        }
    }
}
