import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An info article of a pack.
 */
public final class DirectionInfo {
  /**
   * Identifier of the service this entry belongs to.
   */
  public int id;

  /**
   * Title shown in the Info list.
   */
  public String name;

  /**
   * Identifier of the article this entry opens.
   */
  public String articleId;
  /**
   * Language pair this entry applies to.
   */
  public LangPair key;

  /**
   * Writes this entry to storage output stream.
   * 
   * @param os
   *          Storage output stream.
   * @throws IOException
   *           If an I/O error occurs.
   */
  public final void write(DataOutputStream os) throws IOException {
    // The field order here must match read(), since the stream holds no field names.
    os.writeInt(id);
    os.writeUTF(name);
    os.writeUTF(articleId);
    this.key.write(os);
  }

  /**
   * Reads an entry from storage input stream.
   * 
   * @param is
   *          Storage input stream.
   * @throws IOException
   *           If an I/O error occurs.
   */
  public static DirectionInfo read(DataInputStream is) throws IOException {
    // Reads the fields in the same order write() stores them.
    DirectionInfo h = new DirectionInfo();
    h.id = is.readInt();
    h.name = is.readUTF();
    h.articleId = is.readUTF();
    h.key = LangPair.read(is);
    return h;
  }

}
