// Stand-in for the app's own server, which can't be had here: a small working replacement for its
// one endpoint, POST /contato, on this machine's loopback. Run it with
//   java stubs/server/ContactServer.java <port> <folder>
// A contact message (name, school, email, message, shared_key) needs a name and a message, and is
// appended to messages.txt in the folder. A challenge (query challenge=1: writer, shared_key, base64
// holding "data:image/jpeg;base64,...") needs a writer and a photo that decodes, which is written to
// the folder as a .jpg. It answers 200 with a JSON object, or 400 with a JSON error. See README.md.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactServer
{
    private static final String JPEG_PREFIX = "data:image/jpeg;base64,";

    private final HttpServer server;
    private final Path folder;
    private int photoCount;

    public ContactServer(int port, Path folder) throws IOException
    {
        this.folder = Files.createDirectories(folder);
        // Binds to loopback only, so only this machine can reach it. A backlog of 0 takes the
        // system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/contato", this::handle);
    }

    public void start()
    {
        server.start();
    }

    public void stop()
    {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getQuery();
        String error;
        if (!"POST".equals(exchange.getRequestMethod())) {
            error = "only POST is taken";
        } else if (query != null && query.contains("challenge=1")) {
            error = takeChallenge(body);
        } else {
            error = takeMessage(body);
        }
        // Every error is a fixed text with no quote or backslash, so it goes into the JSON
        // unescaped.
        byte[] answer = (error == null ? "{\"status\":\"ok\"}" : "{\"error\":\"" + error + "\"}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(error == null ? 200 : 400, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /**
     * Synchronized so that, if exchanges ever run in parallel, appended lines don't interleave.
     */
    private synchronized String takeMessage(String body) throws IOException
    {
        String name = field(body, "name");
        String message = field(body, "message");
        if (name == null || name.isEmpty() || message == null || message.isEmpty()) {
            return "a message needs a name and a message";
        }
        // One tab-separated line per message: newlines in the message become spaces. A missing
        // school or email prints as "null".
        String line = String.format("name=%s\tschool=%s\temail=%s\tmessage=%s%n",
                name, field(body, "school"), field(body, "email"), message.replace("\n", " "));
        Files.writeString(folder.resolve("messages.txt"), line, StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return null;
    }

    /**
     * Synchronized so parallel exchanges never lose a photoCount increment or share a file name.
     */
    private synchronized String takeChallenge(String body) throws IOException
    {
        String writer = field(body, "writer");
        String photo = field(body, "base64");
        if (writer == null || writer.isEmpty() || photo == null || !photo.startsWith(JPEG_PREFIX)) {
            return "a challenge needs a writer and a JPEG photo";
        }
        byte[] jpeg;
        try {
            jpeg = Base64.getDecoder().decode(photo.substring(JPEG_PREFIX.length()));
        } catch (IllegalArgumentException e) {
            return "the photo does not decode";
        }
        // A JPEG starts with the marker FF D8.
        if (jpeg.length < 2 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8) {
            return "the photo is not a JPEG";
        }
        // The count lives in memory and starts at 0 each run.
        photoCount++;
        // Each run of non-letters and non-digits becomes one underscore, e.g. writer "Ana M./x"
        // gives challenge_1_Ana_M_x.jpg.
        String fileName = "challenge_" + photoCount + "_" + writer.replaceAll("[^\\p{L}\\p{N}]+", "_") + ".jpg";
        Files.write(folder.resolve(fileName), jpeg);
        return null;
    }

    /** The string value of a top-level field of a flat JSON object, unescaped; null when absent. */
    static String field(String json, String name)
    {
        // Group 1 takes plain characters or a backslash pair, possessively, up to the closing
        // quote. "name": "a\"b" gives a"b.
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"((?:[^\"\\\\]++|\\\\.)*+)\"").matcher(json);
        if (!m.find()) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        String s = m.group(1);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') {
                out.append(c);
                continue;
            }
            // The pattern puts a character after every backslash, so this index stays in range.
            char e = s.charAt(++i);
            switch (e) {
                case 'n': out.append('\n'); break;
                case 't': out.append('\t'); break;
                case 'r': out.append('\r'); break;
                case 'b': out.append('\b'); break;
                case 'f': out.append('\f'); break;
                case 'u': out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                // Covers \" \\ and \/, which stand for the character itself.
                default: out.append(e);
            }
        }
        return out.toString();
    }

    public static void main(String[] args) throws IOException
    {
        // args[0] is the port and args[1] the folder, which is created if missing. main returns
        // and the server's own thread keeps serving.
        ContactServer server = new ContactServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        server.start();
        System.out.println("Listening on 127.0.0.1:" + args[0] + ", storing in " + args[1]);
    }
}
