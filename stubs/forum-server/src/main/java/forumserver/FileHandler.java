// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;

/**
 * GET /files/...: the pictures that the app shows (avatars, attachments, album pictures), as the server's answers
 * name them: the stored bytes of an upload, or the placeholder picture (PLACEHOLDER) for seeded items.
 */
public class FileHandler implements HttpHandler {

    /** Where files lie under the forum URL; the answers give paths relative to the forum URL. */
    public static final String PATH = "files";
    /** The one plain picture that seeded avatars, attachments and album pictures show. */
    public static final String PLACEHOLDER = PATH + "/placeholder.png";

    private final ForumState state;

    public FileHandler(ForumState state) {
        this.state = state;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            StoredFile file;
            synchronized (state) {
                file = state.files.get(exchange.getRequestURI().getPath().substring(1));
            }
            if (file == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", file.contentType);
            exchange.sendResponseHeaders(200, file.bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(file.bytes);
            out.close();
        } finally {
            exchange.close();
        }
    }
}
