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
        list = new List(LocalizedStrings.translate("shdd.choose_action"), 3);
        list.append(LocalizedStrings.translate("shdd.registration"), null);
        list.append(LocalizedStrings.translate("shdd.buy"), null);
        list.append(LocalizedStrings.translate("shdd.demo"), null);
        list.addCommand(controller.getNode(2).getCommand());
        list.setCommandListener(controller);
        controller.getDisplay().setCurrent(list);
    }

    public final boolean handleCommand(int i)
    {
        if(i == 21)
        {
            if(list == null)
                return false;
            if(0 == list.getSelectedIndex())
                controller.executeId(16);
            else
            if(1 == list.getSelectedIndex())
            {
                if(AppState.getDictionaryList() != null)
                {
                    controller.executeId(24);
                    return false;
                }
                AppState.setSerialNumber("");
                AppState.setSelectedIndex(4);
                controller.executeId(7);
            } else
            {
                if(AppState.getDictionaryList() != null)
                {
                    controller.executeId(32);
                    return false;
                }
                AppState.setSerialNumber("");
                AppState.setSelectedIndex(4);
                controller.executeId(23);
            }
            return false;
        } else
        {
            return true;
        }
    }
}
