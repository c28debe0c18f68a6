/*
 * Lets the user pick the interface language or automatic detection. show() puts the automatic
 * entry at row 0 followed by every supported locale under its native name, so row i+1 is locale i.
 * handleCommand() saves the auto flag. When the language actually changes, it also switches
 * LocalizedStrings, rebuilds the UI and returns to the main screen.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

public final class LocaleListScreen implements UiNode {
	private final UiController controller;
	private final List list;
	
	public LocaleListScreen(UiController controller) {
		this.controller = controller;
		
		list = new List(LocalizedStrings.translate("shdd.settings.locale"), Choice.IMPLICIT);
		list.setCommandListener(controller);
	}
	
	public final void addCommand(Command cmd) {
		list.addCommand(cmd);
	}
	
	public final void show() {
		final Language[] locales = LocalizedStrings.getLocales();
		
		while (list.size() > 0) {
			list.delete(0);
		}
		
		list.append(LocalizedStrings.translate("shdd.settings.locale.auto"), null);
		
		if (AppState.isAutoLocale()) {
			list.setSelectedIndex(0, true);
		}
		
		for (int i = 0; i < locales.length; i++) {
			list.append(locales[i].getNativeName(), null);
			
			if (!AppState.isAutoLocale() && locales[i].isSameAs(LocalizedStrings.getLocale())) {
				list.setSelectedIndex(i + 1, true);
			}
		}
		
		controller.getDisplay().setCurrent(list);
	}
	
	public final boolean handleCommand(int id) {
		if (id == UiController.CMD_SELECT) {
			
			boolean isAuto;
			Language lang;
			
			if (list.getSelectedIndex() == 0) {
				isAuto = true;
				// Automatic mode runs detection again, so the language compared below is the
				// detected one.
				LocalizedStrings.detectLocale();
				lang = LocalizedStrings.getLocale();
			}
			else {
				isAuto = false;
				lang = LocalizedStrings.getLocales()[list.getSelectedIndex() - 1];
			}
			
			if (isAuto != AppState.isAutoLocale()) {
				AppState.setAutoLocale(isAuto);
				AppState.saveClientState();
			}
			
			if (!AppState.getInterfaceLang().isSameAs(lang)) {
				AppState.setInterfaceLang(lang);
				AppState.saveClientState();
				
				LocalizedStrings.setLocale(lang);
				controller.buildUi();
				
				// The UI was just rebuilt for the new language, so this screen opens the main
				// screen itself.
				controller.goMain();
				return false;
			}
		}
		
		return true;
	}
}
