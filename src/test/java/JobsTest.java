import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** One test a job, walked on SlovoEd's screens against the dictionary server stand-in. */
public class JobsTest {
    /** Trial from the start menu, through a pack and a direction, to the word entry. */
    static Phone trial(String pack, String from, String to, String title) throws Exception {
        Phone phone = new Phone(Phone.dictionary());
        phone.on("Choose action");
        phone.choose("Trial").on("Packs");
        phone.choose(pack).on("From");
        phone.choose(from).on("To");
        phone.choose(to).on(title);
        return phone;
    }

    static Phone translate(Phone phone, String word) throws Exception {
        phone.type(word).command("Translate").on(null);
        return phone;
    }

    /** The newest history entry, as the History screen lists it. */
    static String newestInHistory(Phone phone) throws Exception {
        phone.command("Back").on("En-Ru");
        phone.command("History").on("History");
        String newest = Phone.items().get(0);
        phone.command("Cancel").on("En-Ru");
        return newest;
    }

    /** How many pixel lines from the top are the blue of heading and section rows. */
    static int blueBandAtTop() throws Exception {
        int[] px = Phone.pixels();
        int w = ((Canvas) Phone.current()).getWidth(), y = 0;
        while ((px[y * w + 1] & 0xFFFFFF) == 0x0000FF) y++;
        return y;
    }

    @Test
    public void firstStartChoosesActionAndLaterStartOpensTheWordEntry() throws Exception {
        Phone phone = new Phone(Phone.dictionary());
        phone.on("Choose action");
        assertEquals(Arrays.asList("Registration", "Buy", "Trial"), Phone.items());
        assertEquals(Arrays.asList("Exit"), Phone.commands());
        phone.choose("Trial").on("Packs");
        phone.choose("English-Russian").on("From");
        phone.choose("Russian").on("To");
        phone.choose("English").on("Ru-En");
        translate(phone, "дом");
        phone.restart();
        phone.on("Ru-En");
        assertEquals("дом", ((TextBox) Phone.current()).getString());
    }

    @Test
    public void trialListsPacksAndDirections() throws Exception {
        Phone phone = new Phone(Phone.dictionary());
        phone.choose("Trial").on("Packs");
        assertEquals(Arrays.asList("English-Russian", "German-English"), Phone.items());
        phone.choose("German-English").on("From");
        assertEquals(Arrays.asList("German"), Phone.items());
        phone.choose("German").on("To");
        assertEquals(Arrays.asList("English"), Phone.items());
        phone.choose("English").on("Ge-En");
    }

    @Test
    public void registrationAsksForACodeAndTheServerRefusesIt() throws Exception {
        Phone phone = new Phone(Phone.dictionary());
        phone.choose("Registration").on("Registration");
        phone.command("Ok").on("Info");
        assertEquals("Please enter registration code.", Phone.text());
        phone.command("Ok").on("Registration");
        phone.type("1234-5678").command("Ok").on("Error!");
        assertEquals("The registration code is not valid.", Phone.text());
        phone.command("Ok").on("Registration");
        phone.command("Back").on("Choose action");

        phone = trial("English-Russian", "English", "Russian", "En-Ru");
        phone.command("Registration").on("Registration");
        phone.type("1234-5678").command("Ok").on("Error!");
        phone.command("Ok").on("Registration");
        phone.command("Back").on("En-Ru");
    }

    @Test
    public void buyShowsThePacksBuyTextWithItsLink() throws Exception {
        Phone phone = new Phone(Phone.dictionary());
        phone.choose("Buy").on("Packs");
        phone.choose("German-English").on("Info");
        assertTrue(Phone.text(), Phone.text().startsWith("Buy the full German-English pack: dictpack.example/buy"));
        assertEquals(Arrays.asList("Later"), Phone.commands());
        phone.command("Later").on("Choose action");

        phone = trial("English-Russian", "English", "Russian", "En-Ru");
        phone.command("Buy").on("Info");
        assertTrue(Phone.text(), Phone.text().startsWith("Buy the full English-Russian pack"));
        phone.command("Later").on("En-Ru");
    }

    @Test
    public void translateOpensTheArticleOrSaysWhatIsWrong() throws Exception {
        Phone phone = trial("English-Russian", "English", "Russian", "En-Ru");
        translate(phone, "  Run ");
        assertTrue(blueBandAtTop() > 0);
        assertEquals("run (en-ru)", newestInHistory(phone));
        assertEquals("Run", ((TextBox) Phone.current()).getString());

        phone.type(" ").command("Translate").on("Info");
        assertEquals("Please enter a word for translation.", Phone.text());
        phone.command("Ok").on("En-Ru");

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
        phone.choose("run").on(null);
        phone.command("Back").on("Base forms: running");
        phone.command("Cancel").on("En-Ru");

        phone.type("wrld").command("Variants").on("Variants: wrld");
        assertEquals("world", Phone.items().get(0));
        phone.choose("world").on(null);
        phone.command("Back").on("Variants: wrld");
        phone.command("Cancel").on("En-Ru");
        phone.command("History").on("History");
        assertEquals("world (en-ru)", Phone.items().get(0));
    }

    @Test
    public void articleMovesBySectionPageAndWordAndTranslatesTheSelectedWord() throws Exception {
        Phone phone = trial("English-Russian", "English", "Russian", "En-Ru");
        translate(phone, "light");
        int[] first = Phone.pixels();
        phone.command("Next");
        int[] verb = Phone.pixels();
        assertNotEquals(Arrays.hashCode(first), Arrays.hashCode(verb));
        phone.key('7');
        assertNotEquals(Arrays.hashCode(verb), Arrays.hashCode(Phone.pixels()));
        phone.command("Previous");
        assertEquals(Arrays.hashCode(verb), Arrays.hashCode(Phone.pixels()));
        phone.key('7').key('1');
        assertEquals(Arrays.hashCode(verb), Arrays.hashCode(Phone.pixels()));

        phone.command("Hide cursor");
        assertTrue(Phone.commands().contains("Show cursor"));
        assertFalse(Phone.commands().contains("Translate"));
        phone.command("Show cursor");
        phone.command("Controls").on("Info");
        assertTrue(Phone.text().startsWith("1-previous article"));
        phone.command("Ok").on(null);

        // the cursor starts on the first translation, "свет"; right moves it to "освещение", down to the example
        phone.key(Phone.gameKey(Canvas.DOWN)).key(Phone.gameKey(Canvas.UP));
        phone.key(Phone.gameKey(Canvas.RIGHT)).key(Phone.gameKey(Canvas.LEFT));
        phone.key(Phone.gameKey(Canvas.FIRE)).on(null);
        assertEquals("свет (ru-en)", newestInHistory(phone));
    }
}
