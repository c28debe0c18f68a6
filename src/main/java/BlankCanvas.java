import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Its paint draws nothing, so showing it displays no content of its own.
 */
final class BlankCanvas extends Canvas {
	// Deliberately leave this method blank
	protected final void paint(Graphics g) {
	}
}
