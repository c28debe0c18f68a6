/**
 * One reply chunk: its type byte, its data and whether that data was cut short.
 */
public final class ResponseChunk {
	public byte type;
	public byte[] data;
	public boolean truncated;
}
