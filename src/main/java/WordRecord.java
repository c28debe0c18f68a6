/*
 * A record holding an index, a flag, four strings and a LangPair array. writeTo emits the child
 * count, each child, then the index, the flag and the four strings as modified UTF-8; readFrom
 * reads the same fields in the same order, so the two methods must change together.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class WordRecord {
    public int index;
    public boolean flag;
    public String title;
    public String subtitle;
    public String body;
    public String footer;
    public LangPair[] children;

    public WordRecord(int index, boolean flag, String title, String subtitle, String body, String footer, LangPair[] ch) {
        this.index = index;
        this.flag = flag;
        this.title = title;
        this.subtitle = subtitle;
        this.body = body;
        this.footer = footer;
        this.children = ch;
    }

    public WordRecord() {
    }

    /**
     * children and all four strings must be non-null, since writeUTF throws NullPointerException
     * on null; each string must also encode to at most 65535 bytes.
     */
    public void writeTo(DataOutputStream stream) throws IOException {
        stream.writeInt(children.length);
        for (int i = 0; i < children.length; i++)
            children[i].write(stream);

        stream.writeInt(index);
        stream.writeBoolean(flag);
        stream.writeUTF(title);
        stream.writeUTF(subtitle);
        stream.writeUTF(body);
        stream.writeUTF(footer);
    }

    public static WordRecord readFrom(final DataInputStream stream) throws IOException {
        LangPair[] ch = new LangPair[stream.readInt()];
        for (int i = 0; i < ch.length; i++)
            ch[i] = LangPair.read(stream);

        return new WordRecord(stream.readInt(),
                stream.readBoolean(),
                stream.readUTF(),
                stream.readUTF(),
                stream.readUTF(),
                stream.readUTF(), ch);
    }

    /**
     * Only index is compared, so records with different text but the same index count as equal.
     */
    public boolean equals(final Object obj) {
        WordRecord another = (WordRecord) obj;
        return another.index == this.index;
    }
}
