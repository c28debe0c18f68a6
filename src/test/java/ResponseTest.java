import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** How SlovoEd reads the server's answers (BackgroundFetcher, the chunk loaders, ReaderCanvas). */
public class ResponseTest {
    /**
     * Takes the first sessionKey parameter; a request without one makes group throw
     * IllegalStateException, failing the test.
     */
    static String sessionKey(String request) {
        Matcher m = Pattern.compile("sessionKey=(\\w*)").matcher(request);
        m.find();
        return m.group(1);
    }

    static byte[] message(int kind, String text) {
        // A message chunk is type 3 with a kind byte then UTF-16LE text: "Hi" gives a 5-byte
        // payload and a 10-byte chunk.
        byte[] utf16 = text.getBytes(StandardCharsets.UTF_16LE);
        byte[] payload = new byte[utf16.length + 1];
        payload[0] = (byte) kind;
        System.arraycopy(utf16, 0, payload, 1, utf16.length);
        return Relay.chunk(3, payload);
    }

    /** Edits the answers that hold the pack list, and passes the others on. */
    static void editPackList(Relay relay, Function<List<byte[]>, byte[]> edit) {
        // An answer whose first chunk has type 9 is taken as the pack-list answer; others are
        // rebuilt unchanged from their chunks.
        relay.edit = (request, chunks) -> Relay.type(chunks.get(0)) == 9 ? edit.apply(chunks) : Relay.answer(chunks);
    }

    @Test
    public void sessionKeyGivenByTheServerIsKeptAndSentWithEveryRequest() throws Exception {
        try (Relay relay = new Relay()) {
            Phone phone = new Phone(relay.url());
            phone.choose("Trial").on("Packs");
            // Reaching the pack list takes two requests, and apart from the key they are
            // identical.
            assertEquals(2, relay.requests.size());
            assertEquals("00000000000000000000000000000000", sessionKey(relay.requests.get(0)));
            String key = sessionKey(relay.requests.get(1));
            // The second request carries a key other than the one the first one sent: the key the
            // server gave.
            assertNotEquals("00000000000000000000000000000000", key);
            assertEquals(relay.requests.get(0).replace("sessionKey=" + sessionKey(relay.requests.get(0)), ""),
                    relay.requests.get(1).replace("sessionKey=" + key, ""));
            phone.restart();
            phone.on("Choose action").choose("Trial").on("Packs");
            assertEquals(3, relay.requests.size());
            // After a restart the saved key goes with the first request.
            assertEquals(key, sessionKey(relay.requests.get(2)));
        }
    }

    @Test
    public void malformedAnswersAreReportedAndRetried() throws Exception {
        String unexpected = "Unexpected response from the server.", unreachable = "Unable to connect to the server.";
        List<Object[]> cases = new ArrayList<>();
        // A null answer makes Relay send HTTP 404, which is reported as the server being
        // unreachable, not as a bad answer.
        cases.add(new Object[] {"no answer", unreachable, (Function<List<byte[]>, byte[]>) chunks -> null});
        cases.add(new Object[] {"length 0", unexpected, (Function<List<byte[]>, byte[]>) chunks -> {
            byte[] answer = Relay.answer(chunks);
            // Zeroes the answer's int32 total length.
            Arrays.fill(answer, 0, 4, (byte) 0);
            return answer;
        }});
        cases.add(new Object[] {"no chunks", unexpected, (Function<List<byte[]>, byte[]>) chunks -> Relay.answer(new ArrayList<>())});
        cases.add(new Object[] {"unknown chunk type", unexpected, (Function<List<byte[]>, byte[]>) chunks -> {
            // Byte 4 of a chunk is its type.
            chunks.get(0)[4] = 11;
            return Relay.answer(chunks);
        }});
        cases.add(new Object[] {"cut inside a chunk", unexpected, (Function<List<byte[]>, byte[]>) chunks -> {
            byte[] answer = Relay.answer(chunks);
            return Arrays.copyOf(answer, answer.length - 3);
        }});
        cases.add(new Object[] {"more chunks than counted", unexpected, (Function<List<byte[]>, byte[]>) chunks -> {
            byte[] answer = Relay.answer(chunks);
            // Byte 4 of the answer is its chunk count, so lowering it leaves one chunk beyond the
            // count.
            answer[4]--;
            return answer;
        }});
        cases.add(new Object[] {"more packs than the chunk holds", unexpected, (Function<List<byte[]>, byte[]>) chunks -> {
            // Byte 5 is the pack-list chunk's first payload byte, the pack count.
            chunks.get(0)[5] = 100;
            return Relay.answer(chunks);
        }});
        cases.add(new Object[] {"a word list for the pack list", unexpected,
                (Function<List<byte[]>, byte[]>) chunks -> Relay.answer(Arrays.asList(Relay.chunk(5, new byte[] {0, 0, 0})))});
        try (Relay relay = new Relay()) {
            Phone phone = new Phone(relay.url());
            // The walk goes to the word entry first, since the Packs command there requests the
            // pack list again for each case.
            phone.choose("Trial").choose("English-Russian").choose("English").choose("Russian").on("En-Ru");
            for (Object[] c : cases) {
                @SuppressWarnings("unchecked")
                Function<List<byte[]>, byte[]> edit = (Function<List<byte[]>, byte[]>) c[2];
                editPackList(relay, edit);
                phone.command("Packs").on("Error!");
                assertTrue(c[0] + ": " + Phone.text(), Phone.text().startsWith((String) c[1]));
                // The next answer passes unchanged, so Retry must request again and reach the pack
                // list.
                editPackList(relay, Relay::answer);
                phone.command("Retry").on("Packs");
                phone.command("Cancel").on("En-Ru");
            }
        }
    }

    @Test
    public void messagesAreShownOneAfterAnotherThenThePackList() throws Exception {
        try (Relay relay = new Relay()) {
            editPackList(relay, chunks -> {
                // The "\\n" in the text is a backslash and an n, shown as a line break.
                chunks.add(0, message(1, "Mind\\nthe gap"));
                // The url markup is dropped from the shown text, leaving its link text.
                chunks.add(1, message(2, "[url=http://dictpack.example/]Update[/url] now"));
                return Relay.answer(chunks);
            });
            Phone phone = new Phone(relay.url());
            // Kind 1 is shown as "Warning!" and kind 2 as "Error!", each after the Ok of the one
            // before, then the pack list.
            phone.choose("Trial").on("Warning!");
            assertEquals("Mind\nthe gap", Phone.text());
            phone.command("Ok").on("Error!");
            assertEquals("Update now", Phone.text());
            phone.command("Ok").on("Packs");
        }
    }

    @Test
    public void articleCutShortShowsItsWholeRowsAndABrokenOneIsNotShown() throws Exception {
        try (Relay relay = new Relay()) {
            Phone phone = new Phone(relay.url());
            phone.choose("Trial").choose("English-Russian").choose("English").choose("Russian").on("En-Ru");
            JobsTest.translate(phone, "set");
            // Counts blue rows of the whole article, as drawn before any cut.
            int whole = blueLines();
            phone.command("Back").on("En-Ru");

            relay.edit = (request, chunks) -> {
                for (int i = 0; i < chunks.size(); i++) {
                    if (Relay.type(chunks.get(i)) != 6) continue;
                    // The article payload without the chunk's 5 header bytes.
                    byte[] article = Arrays.copyOfRange(chunks.get(i), 5, chunks.get(i).length);
                    int stream = article.length; // the stream ends the article, after its int32 length
                    while (ByteUtil.readIntLE(article, stream - 4) != article.length - stream) stream--;
                    // The article for "set", matched by its word in urlEncode's form with each
                    // character's low byte then high byte, is cut halfway into its stream; every
                    // other article is cut to 40 bytes.
                    int cut = request.contains("word=%73%00%65%00%74%00") ? stream + (article.length - stream) / 2 : 40;
                    chunks.set(i, Relay.chunk(6, Arrays.copyOf(article, cut)));
                }
                return Relay.answer(chunks);
            };
            JobsTest.translate(phone, "set");
            int cut = blueLines();
            // The truncated article still draws some of its heading rows, but fewer than the whole
            // one.
            assertTrue(cut + " of " + whole, cut > 0 && cut < whole);
            phone.command("Back").on("En-Ru");
            // The article cut to 40 bytes is not shown: Translate leaves the word entry up.
            phone.type("go").command("Translate").on("En-Ru");
        }
    }

    /**
     * Counts blue rows anywhere on the screen, not only the band at the top.
     */
    static int blueLines() throws Exception {
        int n = 0;
        for (boolean blue : Phone.blueLines()) if (blue) n++;
        return n;
    }
}
