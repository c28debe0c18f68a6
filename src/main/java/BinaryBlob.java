import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The purpose of this class is to add the dumping capabilities to byte[]
 * so that it can be saved to an OutputStream in a proper format.
 * 
 */
public final class BinaryBlob {
    private final byte[] data;

    /**
     * Copies the array so later changes by the caller do not reach the blob.
     */
    public BinaryBlob(final byte[] data) {
        this.data = new byte[data.length];
        System.arraycopy(data, 0, this.data, 0, this.data.length);
    }

    public String toString() {
        return ByteUtil.toHex(data);
    }

    /**
     * Layout is a 4-byte big-endian length followed by the raw bytes, and readFrom reads the same
     * layout.
     */
    public void writeTo(final DataOutputStream stream) throws IOException {
        stream.writeInt(data.length);
        stream.write(data);
    }

    public static BinaryBlob readFrom(final DataInputStream stream) throws IOException {
        final byte[] data = new byte[stream.readInt()];
        stream.readFully(data);
        return new BinaryBlob(data);
    }
}
