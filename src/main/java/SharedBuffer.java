/**
 * Holds one static 16-byte array that is shared package-wide.
 */
final class SharedBuffer {
    public static final byte[] buffer = new byte[16];
}
