/*
 * Fixed settings menu with the locale at row 0 and the font size at row 1, each opening its own
 * screen through the controller. The list and its cancel command are built once in the
 * constructor, and addCommand ignores commands passed to it, so nothing else is added.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

public final class SettingsScreen implements UiNode {
	private UiController controller;
	private List list;
	
	public SettingsScreen(UiController controller) {
		this.controller = controller;
		
		list = new List(LocalizedStrings.translate("shdd.settings"), Choice.IMPLICIT);
		
		list.append(LocalizedStrings.translate("shdd.settings.locale"), null);
		list.append(LocalizedStrings.translate("shdd.settings.font_size"), null);
		
		list.addCommand(controller.getNode(UiController.CMD_ITEM_CANCEL).getCommand());
		list.setCommandListener(controller);
	}
	
	public final void addCommand(Command cmd) {
	}
	
	public final void show() {
		controller.getDisplay().setCurrent(list);
	}
	
	public final boolean handleCommand(int id) {
		if (id == UiController.CMD_SELECT) {
			if (0 == list.getSelectedIndex()) {
				controller.executeId(UiController.CMD_SETTINGS_LOCALE);
			} else if (1 == list.getSelectedIndex()) {
				controller.executeId(UiController.CMD_MAIN_SETTINGS_FONTSIZE);
			}
			
			return false;
		}
		
		return true;
	}
}
