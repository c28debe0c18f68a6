// Stand-in for the SlovoEd dictionary server, which can't be had here: a small working replacement
// written from the MIDlet's own client code (BackgroundFetcher, the chunk loaders and ReaderCanvas;
// shared/server-protocol.md sets out the wire format). It answers from the packs, info articles and
// words of stubs/dictionary.txt, and lays each article out as glyph bitmaps drawn with AWT.
// Run: java stubs/DictionaryServer.java [port] [data file]   (defaults: 8765, stubs/dictionary.txt)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DictionaryServer {
    record Pack(int index, String name, List<String> directions, String footer) {}
    record Info(int pack, String direction, String id, String name, String text) {}
    // each section: label, translations ("a, b"), example
    record Entry(String headword, List<String[]> sections) {}

    private static final int MAX_LIST = 127;

    private final List<Pack> packs = new ArrayList<>();
    private final List<Info> infos = new ArrayList<>();
    private final Map<String, List<String[]>> endings = new HashMap<>();
    private final Map<String, List<Entry>> words = new HashMap<>();
    private final Set<String> sessions = Collections.synchronizedSet(new HashSet<>());
    private final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        DictionaryServer server = new DictionaryServer(Path.of(args.length > 1 ? args[1] : "stubs/dictionary.txt"));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", server::handle);
        http.start();
        System.out.println("Dictionary server stand-in on http://localhost:" + port + "/");
    }

    DictionaryServer(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            switch (f[0]) {
                case "pack" -> packs.add(new Pack(Integer.parseInt(f[1]), f[2], Arrays.asList(f[3].split(",")), f[4]));
                case "info" -> infos.add(new Info(Integer.parseInt(f[1]), f[2], f[3], f[4], f[5]));
                case "endings" -> {
                    List<String[]> rules = new ArrayList<>();
                    for (int i = 2; i < f.length; i++) rules.add((f[i] + ":").split(":", -1));
                    endings.put(f[1], rules);
                }
                case "word" -> {
                    List<String[]> sections = new ArrayList<>();
                    for (int i = 3; i < f.length; i++) sections.add(f[i].split("=", -1));
                    words.computeIfAbsent(f[1], d -> new ArrayList<>()).add(new Entry(f[2], sections));
                }
                default -> throw new IOException("unknown record: " + line);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> request = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) request.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        byte[] answer = answer(request);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private byte[] answer(Map<String, String> r) {
        List<byte[]> chunks = new ArrayList<>();
        if (!sessions.contains(r.getOrDefault("sessionKey", ""))) {
            byte[] key = new byte[16];
            random.nextBytes(key);
            sessions.add(hex(key));
            chunks.add(chunk(2, key));
            return response(chunks);
        }
        int mode = Integer.parseInt(r.get("requestMode"));
        if (mode == 4) {
            if (!r.getOrDefault("serial", "").isEmpty()) {
                chunks.add(message(2, "The registration code is not valid."));
            } else {
                chunks.add(packList());
                chunks.add(infoList());
            }
            return response(chunks);
        }
        Pack pack = packs.stream().filter(p -> String.valueOf(p.index).equals(r.get("active_service"))).findFirst().orElse(null);
        int fontSize = Integer.parseInt(r.get("fontSize"));
        int width = Integer.parseInt(r.get("screenWidth"));
        if (mode == 5) {
            Info info = infos.stream().filter(i -> pack != null && i.pack == pack.index && i.id.equals(r.get("article_id")))
                    .findFirst().orElse(null);
            if (info == null) {
                chunks.add(message(2, "There is no such article."));
            } else {
                Layout layout = new Layout(fontSize, width);
                layout.words(3, 7, info.name, false);
                layout.row();
                layout.words(2, 0, info.text, false);
                chunks.add(chunk(6, layout.article(info.name)));
            }
            return response(chunks);
        }
        String direction = r.get("direction").replace("-", "");
        if (pack == null || !pack.directions.contains(direction)) {
            chunks.add(message(2, "The pack has no " + r.get("direction") + " direction."));
            return response(chunks);
        }
        List<Entry> entries = words.getOrDefault(direction, List.of());
        String word = decode(r.get("word")).trim();
        String language = direction.substring(0, 4);
        if (mode == 1 || mode == 2) {
            List<String> list = mode == 1 ? baseForms(entries, word, language) : variants(entries, word);
            if (list.isEmpty())
                chunks.add(message(0, (mode == 1 ? "No base forms of \"" : "No variants of \"") + word + "\" were found."));
            else
                chunks.add(wordList((mode == 1 ? "Base forms: " : "Variants: ") + word, list));
            return response(chunks);
        }
        Entry entry = entries.stream().filter(e -> e.headword.equalsIgnoreCase(word)).findFirst().orElse(null);
        if (entry == null) {
            chunks.add(message(0, "\"" + word + "\" was not found in the dictionary."));
            Set<String> close = new LinkedHashSet<>(baseForms(entries, word, language));
            close.addAll(variants(entries, word));
            if (!close.isEmpty()) chunks.add(wordList("Close words: " + word, new ArrayList<>(close)));
            return response(chunks);
        }
        Layout layout = new Layout(fontSize, width);
        layout.words(3, 7, entry.headword, false);
        for (String[] section : entry.sections) {
            layout.section();
            layout.words(2, 7, section[0], false);
            layout.row();
            String[] translations = section[1].split(", ");
            for (int i = 0; i < translations.length; i++) {
                layout.words(1, 8, translations[i], i > 0);
                if (i < translations.length - 1) layout.words(2, 0, ",", false);
            }
            if (section.length > 2 && !section[2].isEmpty()) {
                layout.row();
                layout.words(0, 10, section[2], false);
            }
        }
        chunks.add(chunk(6, layout.article(entry.headword)));
        chunks.add(chunk(4, (direction.substring(0, 4) + "-" + direction.substring(4)).getBytes(StandardCharsets.US_ASCII)));
        return response(chunks);
    }

    // Headwords that the word becomes when one of its language's endings is replaced (the word itself included).
    private List<String> baseForms(List<Entry> entries, String word, String language) {
        String w = word.toLowerCase();
        Set<String> stems = new HashSet<>();
        stems.add(w);
        for (String[] rule : endings.getOrDefault(language, List.of())) {
            if (!w.endsWith(rule[0]) || w.length() <= rule[0].length()) continue;
            String stem = w.substring(0, w.length() - rule[0].length()) + rule[1];
            stems.add(stem);
            int n = stem.length();
            if (n > 2 && stem.charAt(n - 1) == stem.charAt(n - 2)) stems.add(stem.substring(0, n - 1)); // running -> run
        }
        List<String> found = new ArrayList<>();
        for (Entry e : entries) if (stems.contains(e.headword.toLowerCase())) found.add(e.headword);
        return found;
    }

    // Headwords that start with the word or are within a small edit distance of it, closest first.
    private List<String> variants(List<Entry> entries, String word) {
        String w = word.toLowerCase();
        int limit = w.length() < 3 ? 1 : 2;
        List<String> found = new ArrayList<>();
        for (Entry e : entries) {
            String h = e.headword.toLowerCase();
            if (h.startsWith(w) || distance(h, w) <= limit) found.add(e.headword);
        }
        found.sort(Comparator.comparingInt(h -> distance(h.toLowerCase(), w)));
        return found;
    }

    private static int distance(String a, String b) {
        int[] prev = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) prev[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            int[] cur = new int[b.length() + 1];
            cur[0] = i;
            for (int j = 1; j <= b.length(); j++)
                cur[j] = Math.min(Math.min(cur[j - 1], prev[j]) + 1, prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
            prev = cur;
        }
        return prev[b.length()];
    }

    private byte[] packList() {
        Out out = new Out();
        out.int32(packs.size());
        for (Pack p : packs) {
            out.int32(p.index);
            out.write(0); // no paid access: the stand-in sells nothing
            out.str16(p.name);
            out.str16(p.name);
            out.str16("");
            out.str16(p.footer);
            out.int32(p.directions.size());
            for (String d : p.directions) out.writeBytes(d.getBytes(StandardCharsets.US_ASCII));
        }
        return chunk(9, out.toByteArray());
    }

    private byte[] infoList() {
        Out out = new Out();
        out.int32(infos.size());
        for (Info i : infos) {
            out.int32(i.pack);
            out.str16(i.name);
            out.str16(i.id);
            out.writeBytes(i.direction.getBytes(StandardCharsets.US_ASCII));
        }
        return chunk(10, out.toByteArray());
    }

    private static byte[] message(int kind, String text) {
        Out out = new Out();
        out.write(kind);
        out.writeBytes(text.getBytes(StandardCharsets.UTF_16LE));
        return chunk(3, out.toByteArray());
    }

    private static byte[] wordList(String caption, List<String> list) {
        Out out = new Out();
        out.str16(caption);
        int n = Math.min(list.size(), MAX_LIST);
        out.write(n);
        for (int i = 0; i < n; i++) out.str16(list.get(i));
        return chunk(5, out.toByteArray());
    }

    private static byte[] chunk(int type, byte[] payload) {
        Out out = new Out();
        out.int32(payload.length + 5);
        out.write(type);
        out.writeBytes(payload);
        return out.toByteArray();
    }

    private static byte[] response(List<byte[]> chunks) {
        int length = 5;
        for (byte[] c : chunks) length += c.length;
        Out out = new Out();
        out.int32(length);
        out.write(chunks.size());
        for (byte[] c : chunks) out.writeBytes(c);
        return out.toByteArray();
    }

    // ByteUtil.urlEncode undone: %LL%HH per char, its UTF-16LE bytes.
    private static String decode(String s) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i + 2 < s.length(); i += 3) bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
        return new String(bytes.toByteArray(), StandardCharsets.UTF_16LE);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xFF));
        return sb.toString();
    }

    // Little-endian writer.
    static final class Out extends ByteArrayOutputStream {
        void int16(int v) {
            write(v);
            write(v >> 8);
        }

        void int32(int v) {
            int16(v);
            int16(v >> 16);
        }

        void str16(String s) {
            byte[] b = s.getBytes(StandardCharsets.UTF_16LE);
            int16(b.length);
            writeBytes(b);
        }
    }

    // An article laid out in rows of blocks, as ReaderCanvas.parseDocument reads it.
    static final class Layout {
        private final Font font;
        private final FontMetrics metrics;
        private final int width;
        private final List<Character> glyphs = new ArrayList<>();
        private final Map<Character, Integer> glyphIndex = new HashMap<>();
        private final Out stream = new Out();
        private final List<int[]> rows = new ArrayList<>(); // first stream byte, block count
        private final List<Integer> sections = new ArrayList<>();
        private int x;

        Layout(int fontSize, int screenWidth) {
            font = new Font(Font.SANS_SERIF, Font.PLAIN, fontSize);
            metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(font);
            width = screenWidth - Math.max(screenWidth / 50, 3); // less ReaderCanvas' scroll bar
            row();
        }

        void row() {
            if (rows.isEmpty() || rows.get(rows.size() - 1)[1] > 0) rows.add(new int[] {stream.size(), 0});
            x = 0;
        }

        void section() {
            row();
            sections.add(rows.size() - 1);
        }

        // The text's words as blocks of one type and colour, spaces between them, wrapped to the width.
        void words(int type, int colour, String text, boolean spaceBefore) {
            for (String word : text.split(" ")) {
                if (word.isEmpty()) continue;
                int space = spaceBefore && x > 0 ? metrics.charWidth(' ') : 0;
                if (x + space + metrics.stringWidth(word) > width && x > 0) {
                    row();
                    space = 0;
                }
                if (space > 0) block(5, 0, " ");
                // a word wider than a whole row goes on in the next one (type 4)
                while (metrics.stringWidth(word) > width && word.length() > 1) {
                    int n = word.length() - 1;
                    while (n > 1 && metrics.stringWidth(word.substring(0, n)) > width) n--;
                    block(4, colour, word.substring(0, n));
                    row();
                    word = word.substring(n);
                }
                block(type, colour, word);
                spaceBefore = true;
            }
        }

        private void block(int type, int colour, String text) {
            stream.write(0xFF);
            stream.write(colour << 4 | type);
            for (char c : text.toCharArray()) {
                int index = glyphIndex.computeIfAbsent(c, k -> {
                    glyphs.add(k);
                    return glyphs.size() - 1;
                });
                for (; index >= 254; index -= 254) stream.write(254);
                stream.write(index);
            }
            rows.get(rows.size() - 1)[1]++;
            x += metrics.stringWidth(text);
        }

        byte[] article(String title) {
            Out out = new Out();
            byte[] t = title.substring(0, Math.min(title.length(), 63)).getBytes(StandardCharsets.UTF_16LE);
            out.write(t.length);
            out.writeBytes(t);
            int g = glyphs.size();
            out.int32(g);
            for (char c : glyphs) out.int16(c);
            for (int i = 0; i < g; i++) out.int16(0);
            int height = metrics.getAscent() + metrics.getDescent();
            for (char c : glyphs) out.write(metrics.charWidth(c));
            for (int i = 0; i < g; i++) out.write(height);
            for (int i = 0; i < g; i++) out.write(metrics.getDescent());
            Out bitmaps = new Out();
            for (char c : glyphs) {
                byte[] bitmap = bitmap(c, metrics.charWidth(c), height);
                out.int32(bitmap.length);
                bitmaps.writeBytes(bitmap);
            }
            out.int32(bitmaps.size());
            out.writeBytes(bitmaps.toByteArray());
            int rowHeight = height + 2;
            out.int32(rowHeight * rows.size());
            out.int16(rows.size());
            for (int[] row : rows) out.write(rowHeight);
            for (int[] row : rows) out.write(metrics.getDescent() + 1);
            for (int[] row : rows) out.int32(row[0]);
            for (int[] row : rows) out.write(row[1]);
            out.write(sections.size());
            for (int s : sections) out.int16(s);
            out.int32(stream.size());
            out.writeBytes(stream.toByteArray());
            return out.toByteArray();
        }

        // width x height bits, rows packed without padding, most significant bit first
        private byte[] bitmap(char c, int w, int h) {
            BufferedImage image = new BufferedImage(Math.max(w, 1), h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            g.setFont(font);
            g.setColor(Color.WHITE);
            g.drawString(String.valueOf(c), 0, metrics.getAscent());
            byte[] bits = new byte[(w * h + 7) / 8];
            for (int y = 0; y < h; y++)
                for (int i = 0; i < w; i++)
                    if ((image.getRGB(i, y) & 0xFFFFFF) != 0) bits[(y * w + i) / 8] |= (byte) (0x80 >> ((y * w + i) % 8));
            return bits;
        }
    }
}
