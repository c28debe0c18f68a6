/*
 * Lists recent lookups from RecentHistory as the word plus its direction and, on selection,
 * prepares AppState to repeat that lookup. Names, keys and profiles are read from RecentHistory at
 * the same index, so the three arrays are used in parallel.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

public final class HistoryScreen implements UiNode {
	private final List list;
	private final UiController controller;
	
	private String[] entries;
	
	public HistoryScreen(UiController controller) {
		this.controller = controller;
		
		list = new List(LocalizedStrings.translate("shdd.history"), Choice.IMPLICIT);
		list.setCommandListener(controller);
	}
	
	public final void addCommand(Command cmd) {
		list.addCommand(cmd);
	}
	
	public final void show() {
		entries = RecentHistory.getNames();
		
		while (list.size() > 0) {
			list.delete(0);
		}
		
		final LangPair[] keys = RecentHistory.getKeys();
		
		for (int i = 0; i < entries.length; ++i) {
			list.append(new StringBuffer()
				.append(entries[i])
				.append(" (")
				.append(keys[i].fullName())
				.append(")")
				.toString(), null);
		}
		
		controller.getDisplay().setCurrent(list);
	}
	
	public final boolean handleCommand(int id) {
		switch (id) {
			case UiController.CMD_ITEM_CANCEL: {
				AppState.setCurrentWord(null);
				AppState.setWordList(null);
				break;
			}
			case UiController.CMD_SELECT: {
				AppState.setSearchText(entries[list.getSelectedIndex()]);
				AppState.setPendingPair(RecentHistory.getKeys()[list.getSelectedIndex()]);
				AppState.setPendingDict(RecentHistory.getProfiles()[list.getSelectedIndex()]);
				
				// Mode 3 is one of the modes in which buildRequestBody() sends the pending word,
				// pair and service set just above.
				AppState.setRequestMode(3);
				
				return true;
			}
		}
		
		return true;
	}
}
