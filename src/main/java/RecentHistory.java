import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Keeps the most recent history entries, newest first, at most 20.
 */
public final class RecentHistory {

  /**
   * Newest entry at index 0.
   */
  private static Vector entries = new Vector();

  /**
   * Loads only once per run; later calls leave the stream unread.
   */
  private static boolean loaded = false;

  private static final class Entry {

    private final String name;

    private final LangPair pair;

    private final WordRecord info;

    Entry(String name, LangPair pair, WordRecord info) {
      this.name = name;
      this.pair = pair;
      this.info = info;
    }

    public final LangPair getPair() {
      return pair;
    }

    public final String toString() {
      return name;
    }

    public final WordRecord getProfile() {
      return info;
    }

    /**
     * Compares title, pair and record; any object that is not an Entry throws ClassCastException.
     */
    public final boolean equals(Object obj) {
      if (obj != null) {
        Entry h = (Entry) obj;
        return h.toString().equals(toString())
            && h.getPair().equals(getPair())
            && h.getProfile().equals(getProfile());
      }
      return false;
    }

  }

  /**
   * Tells whether the history has any entries.
   */
  public static boolean hasEntries() {
    if (entries.size() > 0) {
      return true;
    }
    return false;
  }

  /**
   * Adds an entry to the front of the history.
   * 
   * @param title
   *          Entry title.
   * @param pair
   *          Language pair of the entry.
   * @param profile
   *          Word record of the entry.
   */
  public static void addEntry(String title, LangPair pair, WordRecord profile) {
    Entry h = new Entry(title, pair, profile);
    // contains() uses Entry.equals, so an entry with the same title, pair and record counts as a
    // duplicate.
    if (!entries.contains(h)) {
      entries.insertElementAt(h, 0);

      // Adding a 21st entry drops the oldest one.
      if (entries.size() > 20) {
        entries.setSize(20);
      }
    } else {
      // Move the existing entry to the front.
      entries.removeElement(entries.elementAt(entries.indexOf(h)));
      // The new object replaces its equal twin at the front.
      entries.insertElementAt(h, 0);
    }
    // Save the history right away.
    AppState.saveHistory();
  }

  /**
   * Returns the titles of all history entries.
   * 
   * @return Array of titles, empty if the history is empty.
   */
  public static String[] getNames() {
    String[] n = new String[entries.size()];
    for (int i = 0; i < n.length; i++) {
      n[i] = entries.elementAt(i).toString();
    }
    return n;
  }

  /**
   * Returns the word record of each history entry.
   * 
   * @return Array of word records, empty if the history is empty.
   */
  public static WordRecord[] getProfiles() {
    WordRecord[] k = new WordRecord[entries.size()];
    for (int i = 0; i < k.length; i++) {
      k[i] = ((Entry) entries.elementAt(i)).getProfile();
    }
    return k;
  }

  /**
   * Returns array of LangPairs for each history record.
   * 
   * @return Array of LangPairs, empty if the history is empty.
   */
  public static LangPair[] getKeys() {
    LangPair[] k = new LangPair[entries.size()];
    for (int i = 0; i < k.length; i++) {
      k[i] = ((Entry) entries.elementAt(i)).getPair();
    }
    return k;
  }

  /**
   * Writes history to storage output stream.
   * 
   * @param os
   *          Storage output stream.
   * @throws IOException
   *           If an I/O error occurs.
   */
  public static void save(DataOutputStream os) throws IOException {
    // Format: an int count, then per entry the UTF title, the pair and the record, in the order
    // load() reads them.
    int sizeOfEntries = entries.size();
    os.writeInt(sizeOfEntries);
    String Names[] = getNames();
    LangPair LPs[] = getKeys();
    WordRecord DIs[] = getProfiles();
    for (int i = 0; i < sizeOfEntries; i++) {
      os.writeUTF(Names[i]);
      LPs[i].write(os);
      DIs[i].writeTo(os);
    }
  }

  /**
   * Loads history from storage input stream.
   * 
   * @param is
   *          Storage input stream.
   * @throws IOException
   *           If an I/O error occurs.
   */
  public static void load(DataInputStream is) throws IOException {
    if (!loaded) {
      loaded = true;
      // Cleared first so the stored entries are not added to ones already in memory.
      entries.setSize(0);
      int countOfEntry = is.readInt();
      for (int i = 0; i < countOfEntry; i++) {
        entries.addElement(new Entry(is.readUTF(), LangPair.read(is), WordRecord.readFrom(is)));
      }
    }
  }

}
