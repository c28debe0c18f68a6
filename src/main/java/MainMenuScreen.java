/*
 * Builds the main menu with registration, buy and demo rows and routes a selection to the next
 * command through the controller.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

public final class MainMenuScreen
   implements UiNode
{

    private UiController controller;
    private List list;

    public MainMenuScreen(UiController uicontroller)
    {
        controller = uicontroller;
    }

    public final void addCommand(Command command)
    {
    }

    public final void show()
    {
        // A new List is made on each show, so handleCommand always reads the selection from the
        // latest one.
        list = new List(LocalizedStrings.translate("shdd.choose_action"), List.IMPLICIT);
        list.append(LocalizedStrings.translate("shdd.registration"), null);
        list.append(LocalizedStrings.translate("shdd.buy"), null);
        list.append(LocalizedStrings.translate("shdd.demo"), null);
        list.addCommand(controller.getNode(UiController.CMD_MAIN_EXIT).getCommand());
        list.setCommandListener(controller);
        controller.getDisplay().setCurrent(list);
    }

    public final boolean handleCommand(int i)
    {
        if(i == UiController.CMD_SELECT)
        {
            // Before the first show there is no list, so a select is ignored.
            if(list == null)
                return false;
            if(0 == list.getSelectedIndex())
                controller.executeId(UiController.CMD_ITEM_PICK);
            else
            if(1 == list.getSelectedIndex())
            {
                // When the service list is already loaded, buy and demo go straight to the service
                // screens; otherwise the serial number is cleared and request mode 4 is set before
                // moving on.
                if(AppState.getDictionaryList() != null)
                {
                    controller.executeId(UiController.CMD_SERVICE_LIST);
                    return false;
                }
                AppState.setSerialNumber("");
                AppState.setRequestMode(4);
                controller.executeId(UiController.CMD_CONFIRM_BUY);
            } else
            {
                if(AppState.getDictionaryList() != null)
                {
                    controller.executeId(UiController.CMD_MENU_SERVICES);
                    return false;
                }
                AppState.setSerialNumber("");
                AppState.setRequestMode(4);
                controller.executeId(UiController.CMD_SHOW_RESULT);
            }
            // false tells the controller the select was handled here; other commands return true.
            return false;
        } else
        {
            return true;
        }
    }
}
