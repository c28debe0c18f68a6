/**
 * Reuses the ServiceListScreen list. On selection it maps the row through indexMap to a
 * dictionary, makes that dictionary current, saves the client state and queues its footer as a
 * single message of type 0.
 */
public final class ItemPickScreen extends ServiceListScreen {
	public ItemPickScreen(UiController controller) {
		super(controller);
	}
	
	public final boolean handleCommand(int id) {
		if (id == UiController.CMD_SELECT) {
			final WordRecord info = AppState.getDictionaryList()[indexMap[list.getSelectedIndex()]];
			
			AppState.setDictionaryInfo(info);
			AppState.saveClientState();
			
			final String[] messages = { info.footer };
			final byte[] messageTypes = new byte[] { 0 };
			
			AppState.setMessages(messages);
			AppState.setMessageTypes(messageTypes);
		}
		
		return true;
	}
}
