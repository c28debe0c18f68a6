/*
 * Wraps a PausableCanvas as a UI node: show() opens and displays the canvas, and a LoadException
 * while opening runs the back command instead. Every command is accepted without any action.
 */
import javax.microedition.lcdui.Command;

public final class PausableCanvasHolder implements UiNode {
	private final UiController controller;
	private final PausableCanvas canvas;
	
	public PausableCanvasHolder(UiController controller) {
		this.controller = controller;
		
		canvas = new PausableCanvas(controller);
		canvas.setCommandListener(controller);
	}
	
	public final void addCommand(Command cmd) {
		canvas.addCommand(cmd);
	}
	
	public final void show() {
		try {
			canvas.open();
			controller.getDisplay().setCurrent(canvas);
		}
		catch (LoadException le) {
			le.printStackTrace();
			controller.executeId(UiController.CMD_ITEM_BACK);
		}
	}
	
	public final boolean handleCommand(int id) {
		return true;
	}
}
