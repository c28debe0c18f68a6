/*
 * Drives SlovoEd end to end through Phone, each test from a first start with no saved state, by
 * choosing list items, pressing commands and keys and typing text, then checking titles, list
 * items, message text, commands and drawn pixels. Phone.on waits both for the screen and for the
 * fetcher to go idle, so each step can chain on the screen the previous one reached. The helpers
 * compose the walks many tests share: reaching the word entry through Trial, opening an article,
 * reading the newest history entry and measuring the blue band. Most tests share the one
 * dictionary server process, while the unreachable-server test points at ports where it does not
 * answer.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Stream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** One test a job, walked on SlovoEd's screens against the dictionary server stand-in. */
public class JobsTest {
    /** Trial from the start menu, through a pack and a direction, to the word entry. */
    static Phone trial(String pack, String from, String to, String title) throws Exception {
        // A new Phone deletes the emulator's stores before booting, so the walk always begins at
        // the start menu.
        Phone phone = new Phone(Phone.dictionary());
        phone.on("Choose action");
        phone.choose("Trial").on("Packs");
        phone.choose(pack).on("From");
        phone.choose(from).on("To");
        // The title is the short direction form the word entry carries, e.g. "En-Ru" after English
        // then Russian.
        phone.choose(to).on(title);
        return phone;
    }

    static Phone translate(Phone phone, String word) throws Exception {
        // on(null) waits for a canvas, the article, so this helper only fits words the server has;
        // a word it lacks leads to an Info form instead.
        phone.type(word).command("Translate").on(null);
        return phone;
    }

    /** Back from the article to the word entry so titled: the newest history entry, as the History screen lists it. */
    static String newestInHistory(Phone phone, String title) throws Exception {
        // History is a command of the word entry, so the walk must be back on that titled screen
        // before asking for it.
        phone.command("Back").on(title);
        phone.command("History").on("History");
        // History items read "word (direction)", e.g. "run (en-ru)", newest at index 0.
        String newest = Phone.items().get(0);
        // Cancel leaves the phone on the word entry, where callers go on from.
        phone.command("Cancel").on(title);
        return newest;
    }

    /** How many pixel lines from the top are the blue of heading and section rows. */
    static int blueBandAtTop() throws Exception {
        // Each flag tells whether pixel column 1 of that row is pure blue.
        boolean[] blue = Phone.blueLines();
        int y = 0;
        while (blue[y]) y++;
        // Counts the unbroken blue rows from row 0: if rows 0 to 13 are blue and row 14 is not,
        // the result is 14.
        return y;
    }

    @Test
    public void firstStartChoosesActionAndLaterStartOpensTheWordEntry() throws Exception {
        Phone phone = new Phone(Phone.dictionary());
        phone.on("Choose action");
        // The start menu offers three actions and Exit as its only command.
        assertEquals(Arrays.asList("Registration", "Buy", "Trial"), Phone.items());
        assertEquals(Arrays.asList("Exit"), Phone.commands());
        phone.choose("Trial").on("Packs");
        phone.choose("English-Russian").on("From");
        phone.choose("Russian").on("To");
        // The word entry's title follows the chosen direction: Russian then English gives "Ru-En".
        phone.choose("English").on("Ru-En");
        translate(phone, "дом");
        // After a restart the saved direction opens the word entry directly, its box holding the
        // last word translated.
        phone.restart();
        phone.on("Ru-En");
        assertEquals("дом", ((TextBox) Phone.current()).getString());

        // an update starts afresh, also where one of the old stores was never saved
        try (Stream<Path> stores = Files.walk(Paths.get(System.getProperty("user.home"), ".microemulator"))) {
            // Phone points user.home at its temporary directory, so the walk finds the session key
            // store the emulator wrote for this MIDlet.
            Files.delete(stores.filter(p -> p.endsWith("shddSlovoEdSessionKey.rs")).findFirst().get());
        }
        // The next boot writes this MIDlet-Version into the copied jad, which the MIDlet sees as
        // an update.
        phone.version = "1.0.1";
        phone.restart();
        phone.on("Choose action");
    }

    @Test
    public void trialListsPacksAndDirections() throws Exception {
        Phone phone = new Phone(Phone.dictionary());
        phone.choose("Trial").on("Packs");
        assertEquals(Arrays.asList("English-Russian", "German-English"), Phone.items());
        phone.choose("German-English").on("From");
        // The German-English pack offers a single From language, unlike English-Russian, which
        // lists both of its languages.
        assertEquals(Arrays.asList("German"), Phone.items());
        phone.choose("German").on("To");
        assertEquals(Arrays.asList("English"), Phone.items());
        phone.choose("English").on("Ge-En");
    }

    @Test
    public void registrationAsksForACodeAndTheServerRefusesIt() throws Exception {
        Phone phone = new Phone(Phone.dictionary());
        // Registration from the start menu shows an Info note before the code form.
        phone.choose("Registration").on("Registration");
        phone.command("Ok").on("Info");
        assertEquals("Please enter registration code.", Phone.text());
        phone.command("Ok").on("Registration");
        phone.type("1234-5678").command("Ok").on("Error!");
        assertEquals("The registration code is not valid.", Phone.text());
        phone.command("Ok").on("Registration");
        // Back from the form returns to whichever screen opened Registration: the start menu here,
        // the word entry further down.
        phone.command("Back").on("Choose action");

        phone = trial("English-Russian", "English", "Russian", "En-Ru");
        phone.command("Registration").on("Registration");
        phone.command("Ok").on("Info").command("Ok").on("Registration");
        phone.type("1234-5678").command("Ok").on("Error!");
        phone.command("Ok").on("Registration");
        phone.command("Back").on("En-Ru");
    }

    @Test
    public void buyShowsThePacksBuyTextWithItsLink() throws Exception {
        Phone phone = new Phone(Phone.dictionary());
        phone.choose("Buy").on("Packs");
        phone.choose("German-English").on("Info");
        // Passing the text as the assertion message shows the actual text when the prefix check
        // fails.
        assertTrue(Phone.text(), Phone.text().startsWith("Buy the full German-English pack: dictpack.example/buy"));
        assertEquals(Arrays.asList("Later"), Phone.commands());
        // Later goes back to the screen Buy came from, the start menu here and the word entry at
        // the end of the test.
        phone.command("Later").on("Choose action");

        phone = trial("English-Russian", "English", "Russian", "En-Ru");
        phone.command("Buy").on("Info");
        assertTrue(Phone.text(), Phone.text().startsWith("Buy the full English-Russian pack"));
        phone.command("Later").on("En-Ru");
    }

    @Test
    public void translateOpensTheArticleOrSaysWhatIsWrong() throws Exception {
        Phone phone = trial("English-Russian", "English", "Russian", "En-Ru");
        // The history entry reads "run" while the word box keeps "Run": the surrounding spaces go
        // from both, but only the history entry is lowercased.
        translate(phone, "  Run ");
        // A blue band at the top shows an article was drawn, not an empty canvas.
        assertTrue(blueBandAtTop() > 0);
        assertEquals("run (en-ru)", newestInHistory(phone, "En-Ru"));
        assertEquals("Run", ((TextBox) Phone.current()).getString());

        // Text of spaces alone counts as no word and gets the Info note instead of a request.
        phone.type(" ").command("Translate").on("Info");
        assertEquals("Please enter a word for translation.", Phone.text());
        phone.command("Ok").on("En-Ru");

        // A word not found gets the Info note, and its Ok leads to the close-words list titled
        // with the word.
        phone.type("rnu").command("Translate").on("Info");
        assertEquals("\"rnu\" was not found in the dictionary.", Phone.text());
        phone.command("Ok").on("Close words: rnu");
        assertTrue(Phone.items().contains("run"));
    }

    @Test
    public void baseFormsAndVariantsListWordsThatOpenTheirArticles() throws Exception {
        Phone phone = trial("English-Russian", "English", "Russian", "En-Ru");
        phone.type("running").command("Base forms").on("Base forms: running");
        assertEquals(Arrays.asList("run"), Phone.items());
        // Choosing an item opens its article; Back then returns to the list, not to the word
        // entry.
        phone.choose("run").on(null);
        phone.command("Back").on("Base forms: running");
        phone.command("Cancel").on("En-Ru");

        phone.type("wrld").command("Variants").on("Variants: wrld");
        assertEquals("world", Phone.items().get(0));
        phone.choose("world").on(null);
        phone.command("Back").on("Variants: wrld");
        phone.command("Cancel").on("En-Ru");
        phone.command("History").on("History");
        // Words opened from the Variants list are also recorded in History.
        assertEquals("world (en-ru)", Phone.items().get(0));
    }

    @Test
    public void articleMovesBySectionPageAndWordAndTranslatesTheSelectedWord() throws Exception {
        Phone phone = trial("English-Russian", "English", "Russian", "En-Ru");
        translate(phone, "set");
        // A hash of the pixel array serves as a fingerprint of the drawn screen.
        int top = Arrays.hashCode(Phone.pixels());
        // Each pair is a move and its inverse: the first two pairs are game actions, the last pair
        // the digit keys '9' and '3'.
        int[][] moves = {{Canvas.RIGHT, Canvas.LEFT}, {Canvas.DOWN, Canvas.UP}, {'9', '3'}};
        for (int[] move : moves) {
            // Game actions are small constants (RIGHT is 5, LEFT 2), so values up to 9 are mapped
            // through gameKey; '9' and '3' are 57 and 51 and are sent as key codes directly.
            phone.key(move[0] > 9 ? move[0] : Phone.gameKey(move[0]));
            assertNotEquals(top, Arrays.hashCode(Phone.pixels()));
            phone.key(move[1] > 9 ? move[1] : Phone.gameKey(move[1]));
            // The inverse move must bring back exactly the picture the article started with.
            assertEquals(top, Arrays.hashCode(Phone.pixels()));
        }
        phone.command("Next");
        int verb = Arrays.hashCode(Phone.pixels());
        assertNotEquals(top, verb);
        // Key '7' changes the picture shown after Next.
        phone.key('7');
        assertNotEquals(verb, Arrays.hashCode(Phone.pixels()));
        phone.command("Previous");
        assertEquals(verb, Arrays.hashCode(Phone.pixels()));
        // Pressing '7' then '1' returns to the same picture, as the Controls text's "1-previous
        // article" leads one to expect.
        phone.key('7').key('1');
        assertEquals(verb, Arrays.hashCode(Phone.pixels()));

        // Hiding the cursor swaps the command to "Show cursor" and withdraws Translate, which acts
        // on the word under the cursor.
        phone.command("Hide cursor");
        assertTrue(Phone.commands().contains("Show cursor"));
        assertFalse(Phone.commands().contains("Translate"));
        phone.command("Show cursor");
        phone.command("Controls").on("Info");
        assertTrue(Phone.text().startsWith("1-previous article"));
        phone.command("Ok").on(null);

        // the cursor starts on the first translation, a Russian word: it is looked up in Ru-En
        phone.key(Phone.gameKey(Canvas.FIRE)).on(null);
        // The article's own word entry is titled En-Ru, yet the looked-up word is recorded in
        // history under ru-en.
        assertEquals("ставить (ru-en)", newestInHistory(phone, "En-Ru"));
    }

    @Test
    public void historyListsTranslatedWordsNewestFirstAlsoAfterARestart() throws Exception {
        Phone phone = trial("English-Russian", "English", "Russian", "En-Ru");
        translate(phone, "house").command("Back").on("En-Ru");
        translate(phone, "cat").command("Back").on("En-Ru");
        phone.command("History").on("History");
        // History lists translated words newest first.
        assertEquals(Arrays.asList("cat (en-ru)", "house (en-ru)"), Phone.items());
        phone.restart();
        phone.on("En-Ru").command("History").on("History");
        assertEquals(Arrays.asList("cat (en-ru)", "house (en-ru)"), Phone.items());
        // choose matches by prefix, so "house" picks "house (en-ru)"; reopening it moves it to the
        // front.
        phone.choose("house").on(null);
        phone.command("Back").on("History");
        assertEquals(Arrays.asList("house (en-ru)", "cat (en-ru)"), Phone.items());
    }

    @Test
    public void directionsChangeTheDirectionOfTheWordEntry() throws Exception {
        Phone phone = trial("English-Russian", "English", "Russian", "En-Ru");
        phone.command("Directions").on("From");
        // Directions lists both languages of the active pack as From choices.
        assertEquals(Arrays.asList("English", "Russian"), Phone.items());
        phone.choose("Russian").on("To");
        phone.choose("English").on("Ru-En");
        translate(phone, "книга");
        // The new direction shows in both the word entry's title and the history entry.
        assertEquals("книга (ru-en)", newestInHistory(phone, "Ru-En"));
    }

    @Test
    public void packsFromTheWordEntryChooseAnotherPackAndDirection() throws Exception {
        Phone phone = trial("English-Russian", "English", "Russian", "En-Ru");
        phone.command("Packs").on("Packs");
        phone.choose("German-English").on("From");
        phone.choose("German").on("To");
        phone.choose("English").on("Ge-En");
        // Directions is absent here: this pack's From list has a single language.
        assertFalse(Phone.commands().contains("Directions"));
        translate(phone, "hund");
        // History shows "Hund" although "hund" was typed.
        assertEquals("Hund (de-en)", newestInHistory(phone, "Ge-En"));
    }

    @Test
    public void infoShowsAboutAndTheDirectionsInfoArticles() throws Exception {
        Phone phone = trial("German-English", "German", "English", "Ge-En");
        phone.command("Packs").on("Packs");
        phone.choose("English-Russian").on("From");
        phone.choose("English").on("To");
        phone.choose("Russian").on("En-Ru");
        phone.command("Info").on("Info");
        assertEquals(Arrays.asList("About", "Abbreviations", "How to search"), Phone.items());
        phone.choose("About").on("Info");
        // Phone.version is left null, so the About text shows the version from SlovoEd.jad.
        assertTrue(Phone.text(), Phone.text().contains("Version: 1.0.0\n"));
        assertTrue(Phone.text(), Phone.text().endsWith("Active direction: English-Russian.\nAccess: trial."));
        phone.command("Ok").on("En-Ru");
        phone.command("Info").on("Info");
        phone.choose("How to search").on(null);
        // How to search opens as an article canvas, with its blue heading band.
        assertTrue(blueBandAtTop() > 0);
        phone.command("Ok").on("En-Ru");
        phone.restart();
        // After a restart the Info list is unchanged.
        phone.on("En-Ru").command("Info").on("Info");
        assertEquals(Arrays.asList("About", "Abbreviations", "How to search"), Phone.items());
    }

    @Test
    public void settingsRebuildTheInterfaceInItsLanguageAndKeepTheFontSize() throws Exception {
        Phone phone = trial("English-Russian", "English", "Russian", "En-Ru");
        phone.command("Settings").on("Settings");
        assertEquals(Arrays.asList("Interface Language", "Font size"), Phone.items());
        phone.choose("Interface Language").on("Interface Language");
        // Picking the language by its native name rebuilds the interface; the word entry's title
        // stays "En-Ru".
        phone.choose("\u0420\u0443\u0441\u0441\u043a\u0438\u0439").on("En-Ru");
        assertTrue(Phone.commands().contains("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438"));
        phone.command("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438");
        // choose waits for its item itself, so no on() is needed between these two picks, which
        // bring back the English labels, as the next check shows.
        phone.choose("\u042f\u0437\u044b\u043a").choose("\u0410\u0432\u0442\u043e").on("En-Ru");
        assertTrue(Phone.commands().contains("Settings"));

        translate(phone, "go");
        // The blue band's height at the font size in use so far, to compare after the change.
        int medium = blueBandAtTop();
        phone.command("Back").on("En-Ru");
        phone.command("Settings").on("Settings");
        phone.choose("Font size").on("Font size");
        phone.choose("The Largest").on("En-Ru");
        // Translating again after a restart shows the font size was saved, not just applied.
        phone.restart();
        translate(phone.on("En-Ru"), "go");
        // A larger font gives taller heading rows, so a thicker blue band.
        assertTrue(blueBandAtTop() > medium);
    }

    @Test
    public void unreachableServerOffersRetryAndStopReturnsToTheScreenBefore() throws Exception {
        // freePort closes its socket before returning, so nothing listens on that port and the
        // connection is refused.
        Phone phone = new Phone("http://localhost:" + Phone.freePort() + "/slovoed");
        phone.choose("Trial").on("Error!");
        assertTrue(Phone.text(), Phone.text().startsWith("Unable to connect to the server."));
        assertEquals(Arrays.asList("Retry", "Cancel"), Phone.commands());
        for (int i = 0; i < 6; i++) {
            Displayable before = Phone.current();
            phone.command("Retry");
            // Keeping the screen from before Retry makes the wait see a new error screen, not the
            // old one still shown.
            Phone.await("try " + i + " back at the error", () -> Phone.current() != before && "Error!".equals(Phone.current().getTitle()));
            phone.on("Error!");
        }
        // Cancel returns to the screen before the failed request, the start menu.
        phone.command("Cancel").on("Choose action");

        // The socket stays open but is never accepted from or answered, so the request hangs and
        // "Please wait..." stays up with its Stop command.
        try (ServerSocket silent = new ServerSocket(0)) {
            phone = new Phone("http://localhost:" + silent.getLocalPort() + "/slovoed");
            phone.choose("Trial").on("Please wait...");
            phone.command("Stop").on("Choose action");
        }
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Phone phone = new Phone(Phone.dictionary());
        phone.on("Choose action").command("Exit");
        // Ending the MIDlet leaves the emulator with a MIDlet of another class as the current one.
        Phone.await("the MIDlet to end", () -> !Phone.midlet().getClass().getName().equals("SlovoEd"));
    }
}
