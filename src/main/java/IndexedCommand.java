/*
 * Pairs an LCDUI Command with an integer index, both fixed at construction and only read
 * afterwards.
 */
import javax.microedition.lcdui.Command;

public final class IndexedCommand {
  private final int index;

  private final Command command;

  public IndexedCommand(int index, Command command) {
    this.index = index;
    this.command = command;
  }

  public final int getIndex() {
    return index;
  }

  public final Command getCommand() {
    return command;
  }
}
