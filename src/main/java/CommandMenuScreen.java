/*
 * Shows the message form built by MessageScreen with its link commands, or with only the OK
 * command when there are no links, and sends its commands to the controller.
 */
import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public final class CommandMenuScreen extends MessageScreen {
	public CommandMenuScreen(UiController controller) {
		super(controller);
	}
	
	public final void show() {
		final Displayable form = buildForm();
		
		if (linkUrls.size() == 0) {
			form.addCommand(controller.getNode(UiController.CMD_CONFIRM_OK).getCommand());
		}
		else {
			for (Enumeration e = commands.elements(); e.hasMoreElements();) {
				form.addCommand((Command) e.nextElement());
			}
			
			// When links are present, the OK command is removed so that only the link commands
			// remain.
			form.removeCommand(controller.getNode(UiController.CMD_CONFIRM_OK).getCommand());
		}
		
		form.setCommandListener(controller);
		controller.getDisplay().setCurrent(form);
	}
}
