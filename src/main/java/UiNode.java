import javax.microedition.lcdui.Command;

/**
 * A screen node of the UI graph built by UiController.
 */
interface UiNode {
    /**
     * Adds a command to the node's displayable.
     */
    void addCommand(final Command cmd);

    /**
     * Called by the controller right after it makes this node current.
     */
    void show();

    /**
     * @return true to follow the rib for this command, otherwise stay
     */
    boolean handleCommand(final int cmdIndex);
}
