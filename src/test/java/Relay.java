import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiFunction;

import com.sun.net.httpserver.HttpServer;

/**
 * Passes SlovoEd's requests on to the dictionary server stand-in and lets a test change its answers:
 * an edit gets the request and the answer's chunks and returns the bytes to send, or null for HTTP 404.
 */
final class Relay implements AutoCloseable {
    /**
     * Handler threads add to it while the test reads it.
     */
    final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * volatile, so a test's new edit is seen by the server's threads. The default rebuilds the
     * answer from its chunks unchanged.
     */
    volatile BiFunction<String, List<byte[]>, byte[]> edit = (request, chunks) -> answer(chunks);
    private final HttpServer server;

    Relay() throws Exception {
        String dictionary = Phone.dictionary();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] request = exchange.getRequestBody().readAllBytes();
            // ISO-8859-1 maps each byte to one char, so the request can be matched as text byte
            // for byte.
            requests.add(new String(request, StandardCharsets.ISO_8859_1));
            HttpURLConnection c = (HttpURLConnection) new URL(dictionary).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(request);
            }
            byte[] answer;
            try (InputStream in = c.getInputStream()) {
                answer = edit.apply(requests.get(requests.size() - 1), chunks(in.readAllBytes()));
            }
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (answer != null) out.write(answer);
            }
        });
        server.start();
    }

    String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/slovoed";
    }

    /** The whole chunks of an answer, each with its 5 header bytes. */
    static List<byte[]> chunks(byte[] answer) {
        List<byte[]> chunks = new ArrayList<>();
        // Starts past the answer's 5 header bytes. Each chunk's int32 counts its own header too,
        // so a chunk with 3 payload bytes is 8 long.
        for (int at = 5; at < answer.length; ) {
            int length = ByteUtil.readIntLE(answer, at);
            byte[] chunk = new byte[length];
            System.arraycopy(answer, at, chunk, 0, length);
            chunks.add(chunk);
            at += length;
        }
        return chunks;
    }

    static int type(byte[] chunk) {
        return chunk[4];
    }

    static byte[] chunk(int type, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int length = payload.length + 5;
        // Little-endian: a length of 8 goes out as 08 00 00 00.
        out.write(length);
        out.write(length >> 8);
        out.write(length >> 16);
        out.write(length >> 24);
        out.write(type);
        out.write(payload, 0, payload.length);
        return out.toByteArray();
    }

    /** An answer of these chunks: laid out as a chunk is, its whole length and a byte, the chunk count. */
    static byte[] answer(List<byte[]> chunks) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] c : chunks) body.write(c, 0, c.length);
        // The count goes in the type byte, so only its low 8 bits are kept.
        return chunk(chunks.size(), body.toByteArray());
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
