/**
 * Thrown when loaded data cannot be read; carries an error code.
 */
final class LoadException extends Exception {
  /**
   * The loaders in this program pass 6 when a count does not fit the data.
   */
  private final byte code;

  public LoadException(byte code) {
    this.code = code;
  }

  public final byte getCode() {
    return this.code;
  }
}
