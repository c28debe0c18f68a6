public final class ItemPickScreen extends ServiceListScreen {
	public ItemPickScreen(UiController controller) {
		super(controller);
	}
	
	public final boolean handleCommand(int id) {
		if (id == 21) {
			final WordRecord info = ApplicationBlackboard.getDictionaryList()[indexMap[list.getSelectedIndex()]];
			
			ApplicationBlackboard.setDictionaryInfo(info);
			ApplicationBlackboard.saveClientState();
			
			final String[] suggestions = { info.footer };
			final byte[] suggestionCodes = new byte[] { 0 };
			
			ApplicationBlackboard.setSuggestions(suggestions);
			ApplicationBlackboard.setRawBytes(suggestionCodes);
		}
		
		return true;
	}
}
