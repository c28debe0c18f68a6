import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * SlovoEd started as the start command starts it, in MicroEmulator's Headless host (the MIDlet's own
 * class loader, so each start is a fresh VM as on the phone), its screens driven as a user drives them.
 */
final class Phone {
    /**
     * A fresh temporary home for each test run, where the record stores land.
     */
    private static final Path HOME;
    private static String dictionary;

    static {
        try {
            HOME = Files.createTempDirectory("slovoed-home");
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("user.home", HOME.toString()); // where the emulator keeps the record stores
        Locale.setDefault(Locale.UK); // the host gives the MIDlet its language as microedition.locale
    }

    private final String serverPath;
    /** The MIDlet-Version of the next start, as an update sets it; null for SlovoEd.jad's own. */
    String version;

    /** A first start: no saved state. */
    Phone(String serverPath) throws Exception {
        this.serverPath = serverPath;
        // Removing the emulator's folder drops every record store, so the MIDlet sees a first
        // start.
        delete(HOME.resolve(".microemulator").toFile());
        boot();
    }

    /** The dictionary server stand-in of stubs/, started once on a free port. */
    static synchronized String dictionary() throws Exception {
        // Started once per test JVM and shared by every Phone and Relay. Synchronized so that two
        // callers don't start two servers.
        if (dictionary == null) {
            int port = freePort();
            // Runs the stub as a source file with the JDK that runs the tests, and its output goes
            // to the test's console.
            Process server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                    "stubs/DictionaryServer.java", String.valueOf(port)).inheritIO().start();
            // The server is destroyed when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // Polls every 200 ms for up to 60 s until the port accepts, and gives up at once if
            // the process has died.
            for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(200)) {
                try (Socket s = new Socket("localhost", port)) {
                    break;
                } catch (IOException e) {
                    if (System.currentTimeMillis() > end || !server.isAlive()) throw e;
                }
            }
            dictionary = "http://localhost:" + port + "/slovoed";
        }
        return dictionary;
    }

    /**
     * The port is free when returned but not held, so something else may take it before it is
     * used.
     */
    static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private void boot() throws Exception {
        Path jad = HOME.resolve("SlovoEd.jad");
        String properties = new String(Files.readAllBytes(Paths.get("SlovoEd.jad")), StandardCharsets.UTF_8);
        // (?m) makes ^ and $ match at each line, so only the MIDlet-Version line is replaced.
        if (version != null) properties = properties.replaceAll("(?m)^MIDlet-Version:.*$", "MIDlet-Version: " + version);
        // Each start points the MIDlet at this phone's server through the serverPath property.
        Files.write(jad, properties.replaceAll("(?m)^serverPath:.*$", "serverPath: " + serverPath).getBytes(StandardCharsets.UTF_8));
        // --rms file keeps the record stores as files under user.home's .microemulator, where the
        // constructor and JobsTest find them.
        Headless.main(new String[] {"--quiet", "--appclasspath", "target/classes", "--rms", "file", "--propertiesjad", jad.toString(), "SlovoEd"});
        // Returns only once SlovoEd is the current MIDlet and shows a screen.
        await("the MIDlet's first screen", () -> midlet().getClass().getName().equals("SlovoEd") && current() != null);
    }

    /** Ends the MIDlet and starts it again with what it saved. */
    void restart() throws Exception {
        // The record stores are left as they are, so the next boot starts with what was saved.
        MIDletBridge.getMIDletAccess(midlet()).destroyApp(true);
        boot();
    }

    static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet()).getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void await(String what, Condition condition) throws Exception {
        // Polls every 50 ms for up to 20 s, and the failure names the screen shown at that moment.
        for (long end = System.currentTimeMillis() + 20000; !condition.holds(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what + "; on screen: " + describe());
        }
    }

    /** Waits for the screen with this title (for a canvas, null). */
    Phone on(String title) throws Exception {
        await("screen '" + title + "'", () -> {
            Displayable d = current();
            // null stands for any canvas.
            return d != null && (title == null ? d instanceof Canvas : title.equals(d.getTitle()));
        });
        await("the fetcher to finish its work", Phone::fetcherIdle); // as a user does, who is slower
        return this;
    }

    /** BackgroundFetcher's threads wait for the next request, or wait on the network. */
    static boolean fetcherIdle() {
        // A thread counts as busy if it is running or blocked with BackgroundFetcher on its stack.
        // Waiting threads count as idle, and so do threads inside network code, so a server that
        // never answers doesn't hold up on().
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = t.getKey().getState();
            if (state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED) continue;
            boolean fetcher = false, network = false;
            for (StackTraceElement frame : t.getValue()) {
                fetcher |= frame.getClassName().equals("BackgroundFetcher");
                network |= frame.getClassName().matches("(java\\.net|sun\\.net|sun\\.nio)\\..*");
            }
            if (fetcher && !network) return false;
        }
        return true;
    }

    static String describe() {
        Displayable d = current();
        if (d == null) return "nothing";
        return d.getClass().getName() + " '" + d.getTitle() + "' " + items() + " " + (d instanceof Form ? text() : "") + " " + commands();
    }

    static ArrayList<String> items() {
        ArrayList<String> items = new ArrayList<>();
        if (current() instanceof List) {
            List list = (List) current();
            for (int i = 0; i < list.size(); i++) items.add(list.getString(i));
        }
        return items;
    }

    /** The text of a message form. */
    static String text() {
        StringBuilder text = new StringBuilder();
        // Only for forms: any other screen fails the cast.
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++)
            if (form.get(i) instanceof StringItem) text.append(((StringItem) form.get(i)).getText());
        return text.toString();
    }

    static Vector<Command> commandsOf(Displayable d) {
        try {
            // The commands are read by reflection, forcing access to getCommands.
            Method m = Displayable.class.getDeclaredMethod("getCommands");
            m.setAccessible(true);
            @SuppressWarnings("unchecked")
            Vector<Command> commands = (Vector<Command>) m.invoke(d);
            return commands;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static ArrayList<String> commands() {
        ArrayList<String> labels = new ArrayList<>();
        for (Command c : commandsOf(current())) labels.add(c.getLabel());
        return labels;
    }

    /** Picks the list item that starts with this text. */
    Phone choose(String item) throws Exception {
        // The first item with this prefix is picked, so a prefix shared by two items picks the
        // upper one.
        await("item '" + item + "'", () -> items().stream().anyMatch(i -> i.startsWith(item)));
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).startsWith(item)) {
                list.setSelectedIndex(i, true);
                display().commandAction(List.SELECT_COMMAND, list);
                settle();
                return this;
            }
        }
        throw new AssertionError();
    }

    Phone command(String label) throws Exception {
        await("command '" + label + "'", () -> commands().contains(label));
        Displayable d = current();
        for (Command c : commandsOf(d)) {
            if (c.getLabel().equals(label)) {
                display().commandAction(c, d);
                settle();
                return this;
            }
        }
        throw new AssertionError();
    }

    /** Types into the word box, or into the first text field of a form. */
    Phone type(String text) {
        Displayable d = current();
        if (d instanceof TextBox) {
            ((TextBox) d).setString(text);
        } else {
            // In a form, every text field gets the text.
            for (int i = 0; i < ((Form) d).size(); i++)
                if (((Form) d).get(i) instanceof TextField) ((TextField) ((Form) d).get(i)).setString(text);
        }
        return this;
    }

    Phone key(int keyCode) throws InterruptedException {
        // Only the press is sent, with no release.
        display().keyPressed(keyCode);
        settle();
        return this;
    }

    /** Waits until the host has handled the key presses and repaints queued so far. */
    static void settle() throws InterruptedException {
        // callSerially runs after the events queued before it, so the latch falls once those are
        // handled.
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet()).callSerially(done::countDown);
        if (!done.await(20, TimeUnit.SECONDS)) throw new AssertionError("the host's event queue is stuck");
    }

    static int gameKey(int gameAction) {
        // The device's key code for a game action, which can differ from one device to another.
        return ((Canvas) current()).getKeyCode(gameAction);
    }

    /** The article as drawn on the screen: its pixels, row by row. */
    static int[] pixels() throws InterruptedException {
        // Settled first, so the picture holds the effect of the last key.
        settle();
        Canvas canvas = (Canvas) current();
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        Graphics g = image.getGraphics();
        display().paint(g);
        int[] rgb = new int[canvas.getWidth() * canvas.getHeight()];
        image.getRGB(rgb, 0, canvas.getWidth(), 0, 0, canvas.getWidth(), canvas.getHeight());
        return rgb;
    }

    /** Which pixel lines of the article are the blue of heading and section rows. */
    static boolean[] blueLines() throws InterruptedException {
        int[] px = pixels();
        int w = ((Canvas) current()).getWidth();
        boolean[] blue = new boolean[px.length / w];
        // Checks only x = 1 of each line, for pure blue with alpha ignored.
        for (int y = 0; y < blue.length; y++) blue[y] = (px[y * w + 1] & 0xFFFFFF) == 0x0000FF;
        return blue;
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        // listFiles is null for a file or a missing folder, so the recursion stops there. A failed
        // delete is ignored.
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }
}
