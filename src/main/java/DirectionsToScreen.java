/*
 * Lets the user choose a target language for the source language saved by DirectionsFromScreen,
 * then stores the matching language pair. show() lists each target reachable from that source once
 * and preselects the target of the current pair. handleCommand() looks up the dictionary pair with
 * that source and target, makes it the current pair and saves the client state.
 */
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

public final class DirectionsToScreen implements UiNode {
	private final UiController controller;
	private final List list;
	
	// Language items
	private Vector places;

	public DirectionsToScreen(UiController controller) {
		this.controller = controller;
		
		list = new List(LocalizedStrings.translate("shdd.directions.to"), Choice.IMPLICIT);
		list.setCommandListener(controller);
	}
	
	public final void addCommand(Command cmd) {
		list.addCommand(cmd);
	}
	
	public final void show() {
		final WordRecord info = AppState.getDictionaryInfo();
		
		while (list.size() > 0) {
			list.delete(0);
		}
		
		// Collect distinct target languages for the saved source language
		places = new Vector(info.children.length);
		
		for (int i = 0; i < info.children.length; ++i) {
			// Only pairs that start from the saved source contribute; with pairs en-de, en-fr and
			// de-en and source English, the list is German, French.
			if (AppState.getSourceLang().isSameAs(info.children[i].getFrom())) {
				Language newItem = info.children[i].getTo();
				
				for (int j = 0; j < places.size(); ++j) {
					if (newItem.isSameAs((Language) places.elementAt(j))) {
						newItem = null;
						break;
					}
				}
				
				if (newItem != null) {
					places.addElement(newItem);
				}
			}
		}
		
		final LangPair newLang = AppState.getLangPair();
		final Language selection = newLang.getTo();
			
		for (int i = 0; i < places.size(); ++i) {
			list.append(((Language) places.elementAt(i)).getLocalizedName(), null);
			
			if (selection.isSameAs((Language) places.elementAt(i))) {
				list.setSelectedIndex(i, true);
			}
		}
		
		controller.getDisplay().setCurrent(list);
	}
	
	public final boolean handleCommand(int id) {
		if (id == UiController.CMD_SELECT) {
			final Language from = AppState.getSourceLang();
			final Language to = (Language) places.elementAt(list.getSelectedIndex());
			
			final WordRecord info = AppState.getDictionaryInfo();
			
			for (int i = 0; i < info.children.length; ++i) {
				// The first pair matching both languages is used; if none matches, the current
				// pair and saved state stay unchanged.
				if (from.isSameAs(info.children[i].getFrom()) && to.isSameAs(info.children[i].getTo()))
				{
					AppState.setLangPair(info.children[i]);
					AppState.saveClientState();
					
					break;
				}
			}
		}
		
		return true;
	}
}
