/*
 * A ReaderCanvas with no commands of its own. Its painting and key handling run with the AppState
 * keyboard flag turned off, and the flag is turned back on afterwards only if it was on before.
 */
import javax.microedition.lcdui.Graphics;

public final class PausableCanvas extends ReaderCanvas {
	public PausableCanvas(UiController controller) {
		super(controller);
	}
	
	protected final void initCommands() {
	}
	
	protected final void paint(Graphics g) {
		// Keyboard handling is switched off while the parent paints
		final boolean wasKeyboardEnabled = AppState.isKeyboardEnabled();
		
		if (wasKeyboardEnabled) {
			AppState.setKeyboardEnabled(false);
		}
		
		super.paint(g);
		
		if (wasKeyboardEnabled) {
			AppState.setKeyboardEnabled(true);
		}
	}
	
	protected final void keyPressed(int keyCode) {
		final boolean wasKeyboardEnabled = AppState.isKeyboardEnabled();
		
		if (wasKeyboardEnabled) {
			AppState.setKeyboardEnabled(false);
		}
		
		super.keyPressed(keyCode);
		
		if (wasKeyboardEnabled) {
			AppState.setKeyboardEnabled(true);
		}
	}
}
