/*
 * Shows a form that asks for a serial number and, on OK, stores it in AppState with request mode
 * 4.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class RegistrationScreen
   implements UiNode
{

    private final UiController controller;
    private final Form form;
    private final TextField serialField;

    public RegistrationScreen(UiController uicontroller)
    {
        controller = uicontroller;
        form = new Form(LocalizedStrings.translate("shdd.registration"));
        // The field takes up to 20 characters of any kind.
        serialField = new TextField("", "", 20, TextField.ANY);
        form.append(LocalizedStrings.translate("shdd.reg_message"));
        form.append(serialField);
        form.setCommandListener(controller);
    }

    public final void addCommand(Command command)
    {
        form.addCommand(command);
    }

    public final void show()
    {
        controller.getDisplay().setCurrent(form);
    }

    public final boolean handleCommand(int i)
    {
        if(i == UiController.CMD_CONFIRM_OK)
        {
            String s;
            // An empty serial is not stored: one type-0 message with the no-serial text is queued,
            // the item-pick command runs, and false ends the handling here.
            if((s = serialField.getString()).length() == 0)
            {
                String as[] = {
                    LocalizedStrings.translate("shdd.error.no_serial")
                };
                byte abyte0[] = {
                    0
                };
                AppState.setMessages(as);
                AppState.setMessageTypes(abyte0);
                controller.executeId(UiController.CMD_ITEM_PICK);
                return false;
            }
            AppState.setSerialNumber(serialField.getString());
            AppState.setRequestMode(4);
        }
        // All other commands, and OK with a non-empty serial, return true.
        return true;
    }
}
