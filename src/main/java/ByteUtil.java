import java.io.DataInputStream;
import java.io.IOException;

/**
 * Static helpers for reading and encoding byte data.
 */
final class ByteUtil {

  /**
   * Appends the two hex digits of a byte to the buffer.
   * 
   * @param b
   *          Byte to encode.
   * @param target
   *          Buffer that receives the result.
   */
  private static void appendHexByte(byte b, StringBuffer target) {
    // The mask after the shift drops the sign bits of a negative byte, so (byte) 0xAB gives "a"
    // then "b", never a negative index.
    int i = b & 15;
    target.append("0123456789abcdef".charAt((b >> 4) & 15));
    target.append("0123456789abcdef".charAt(i));
  }

  /**
   * Converts a byte array to a hex string.
   * 
   * @param arrayOfByte
   *          Bytes to encode.
   * @return Hex string with two digits per byte, or {@code null} for
   *         {@code null} input.
   */
  public static String toHex(byte arrayOfByte[]) {
    if (arrayOfByte == null) {
      return null;
    }
    // Two hex digits per byte makes the capacity exact; an empty array gives "".
    StringBuffer stringbuffer = new StringBuffer(arrayOfByte.length * 2);
    for (int i = 0; i < arrayOfByte.length; i++) {
      appendHexByte(arrayOfByte[i], stringbuffer);
    }
    return stringbuffer.toString();
  }

  /**
   * Encodes each character as two '%'-prefixed hex bytes, low byte first.
   * Stops at the first NUL character.
   * 
   * @param s
   *          Input string.
   * @return Encoded string, or {@code null} for {@code null} input.
   */
  public static String urlEncode(String s) {
    if (s == null) {
      return null;
    }
    StringBuffer result = new StringBuffer(s.length() * 3);
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(i);
      if (ch == 0) {
        break;
      }
      // Each char is written low byte first, so 'A' (0x0041) becomes "%41%00" and 0x20AC becomes
      // "%ac%20".
      byte ochar = (byte) (ch & 0xFF);
      byte huchar = (byte) ((ch >> 8) & 0xFF);
      result.append('%');
      appendHexByte(ochar, result);
      result.append('%');
      appendHexByte(huchar, result);
    }
    return result.toString();
  }

  /**
   * Reads a little-endian 32-bit value from the stream.
   * 
   * @param is
   *          Input stream.
   * @return Value read, or 0 on an I/O error.
   */
  public static int readIntLE(DataInputStream is) {
    int result = 0;
    try {
      // Each readByte is sign-extended, so every term is masked to its own byte; bytes 01 02 03 04
      // give 0x04030201.
      result |= is.readByte() & 0x000000FF;
      result |= (is.readByte() << 8) & 0x0000FF00;
      result |= (is.readByte() << 16) & 0x00FF0000;
      result |= (is.readByte() << 24) & 0xFF000000;
    } catch (IOException ioe) {
      ioe.printStackTrace();
      // A stream that ends early gives 0, the same result as a stored zero.
      return 0;
    }
    return result;
  }

  /**
   * Reads a little-endian 32-bit value from a byte array.
   * 
   * @param buf
   *          Input bytes.
   * @param offset
   *          Offset of the value in bytes.
   * @return Value read.
   */
  public static int readIntLE(byte[] buf, int offset) {
    // Needs offset + 3 inside the array; bytes FF FF FF FF give -1.
    return (buf[offset] & 0x000000FF) | ((buf[offset + 1] << 8) & 0x0000FF00)
        | ((buf[offset + 2] << 16) & 0x00FF0000)
        | ((buf[offset + 3] << 24) & 0xFF000000);
  }

  /**
   * Reads two bytes low first and returns them as a signed 16-bit value, or 0 on an I/O error.
   */
  public static int readShortLE(DataInputStream is) {
    int result = 0;
    try {
      result |= is.readByte() & 0x000000FF;
      result |= (is.readByte() << 8) & 0x0000FF00;
    } catch (IOException ioe) {
      ioe.printStackTrace();
      return 0;
    }
    // The cast sign-extends, so bytes 00 80 give -32768, not 32768.
    return (short) result;
  }

  public static int readUnsignedByte(byte[] buf, int offset) {
    return buf[offset] & 0xFF;
  }

  public static final int readUnsignedShortLE(byte[] buf, int offset) {
    return (buf[offset] & 0x000000FF) | ((buf[offset + 1] << 8) & 0x0000FF00);
  }

  public static int readHighNibble(byte[] buf, int offset) {
    // (byte) 0xAB gives 10 here and 11 from readLowNibble.
    return (buf[offset] & 0xF0) >> 4;
  }

  public static int readLowNibble(byte[] buf, int offset) {
    return buf[offset] & 0x0F;
  }

  public static String readByteString(DataInputStream sis, int length) {
    StringBuffer output = new StringBuffer(length);
    try {
      while (--length >= 0) {
        output.append((char) sis.read());
      }
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
    return output.toString();
  }

  /**
   * Reads a UTF-16 little-endian string from a byte array.
   * 
   * @param buf
   *          Input bytes.
   * @param offset
   *          Start of the string in bytes.
   * @param length
   *          Length of the string in bytes; the character count is half of it.
   * @return String read.
   */
  public static String readUtf16String(byte[] buf, int offset, int length) {
    StringBuffer S = new StringBuffer(length);
    for (int i = offset; i < offset + length; i += 2) {
      int ch = buf[i] & 0x000000FF;
      ch |= (buf[i + 1] << 8) & 0x0000FF00;
      S.append((char) ch);
    }
    return S.toString();
  }

  /**
   * length is in bytes and the loop runs once per two of them, so 6 gives 3 chars; a failed read
   * adds '\0'.
   */
  public static String readUtf16String(DataInputStream sis, int length) {
    StringBuffer S = new StringBuffer(length / 2);
    for (int i = 0; i < length; i += 2) {
      S.append((char) ByteUtil.readShortLE(sis));
    }
    return S.toString();
  }

}
