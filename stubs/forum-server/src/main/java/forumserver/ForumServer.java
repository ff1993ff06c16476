// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A small forum server answering the app's JSON API at https://localhost:PORT/api from state held in memory,
 * seeded from a data file.
 * <p>
 * Options: --port N (0 = a free one), --data FILE (default stubs/forum-server/data.json, or data.json in the
 * working directory), --keystore FILE (default server.p12 beside the data file) --storepass PASS (default
 * changeit), --apikey KEY (default the data file's apikey).
 * <p>
 * Prints one line "PORT n" on stdout when it is ready and exits when its stdin reaches end of file, so it ends
 * with the process that started it.
 */
public class ForumServer {

    public static void main(String[] args) throws Exception {
        int port = 0;
        File data = null;
        File keystore = null;
        String storepass = "changeit";
        String apikey = null;
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (i + 1 >= args.length) {
                usage("missing value for " + arg);
            }
            String value = args[++i];
            if (arg.equals("--port")) {
                port = Integer.parseInt(value);
            } else if (arg.equals("--data")) {
                data = new File(value);
            } else if (arg.equals("--keystore")) {
                keystore = new File(value);
            } else if (arg.equals("--storepass")) {
                storepass = value;
            } else if (arg.equals("--apikey")) {
                apikey = value;
            } else {
                usage("unknown option " + arg);
            }
        }
        if (data == null) {
            data = new File("stubs/forum-server/data.json");
            if (!data.isFile()) {
                data = new File("data.json");
            }
        }
        if (keystore == null) {
            keystore = new File(data.getAbsoluteFile().getParentFile(), "server.p12");
        }

        ForumState state = ForumState.load(data);
        state.files.put(FileHandler.PLACEHOLDER, new StoredFile("image/png",
                Files.readAllBytes(new File(data.getAbsoluteFile().getParentFile(), "placeholder.png").toPath())));
        String key = apikey != null ? apikey : state.getApiKey();

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore, storepass)));
        server.setExecutor(daemonPool());

        ApiHandler api = new ApiHandler(state, key);
        HandlerArea[] areas = {
                new SessionHandlers(state),
                new UserHandlers(state),
                new SiteHandlers(state),
                new ProfileHandlers(state),
                new CmsHandlers(state),
                new ForumHandlers(state),
                new AlbumHandlers(state),
                new PrivateMessageHandlers(state),
                new RegisterHandlers(state),
                new CalendarHandlers(state),
                new ModerationHandlers(state),
                new PostingHandlers(state),
                new FacebookHandlers(state),
                new NotificationHandlers(state),
                new CommentHandlers(state),
                new BlogHandlers(state),
                new ActivityHandlers(state),
                new SearchHandlers(state),
        };
        for (HandlerArea area : areas) {
            area.register(api);
        }
        server.createContext("/api", api);
        server.createContext("/" + FileHandler.PATH + "/", new FileHandler(state));
        server.start();

        System.out.println("PORT " + server.getAddress().getPort());
        System.out.flush();

        // Runs until whoever started it closes our stdin (or dies).
        InputStream in = System.in;
        byte[] buffer = new byte[256];
        while (in.read(buffer) != -1) {
            // nothing is read from stdin
        }
        server.stop(0);
        System.exit(0);
    }

    private static SSLContext sslContext(File keystore, String storepass) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keystore);
        try {
            ks.load(in, storepass.toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, storepass.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private static ExecutorService daemonPool() {
        return Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "forum-server");
                t.setDaemon(true);
                return t;
            }
        });
    }

    private static void usage(String problem) {
        System.err.println("forum server: " + problem);
        System.err.println("usage: ForumServer [--port N] [--data FILE] [--keystore FILE] [--storepass PASS] [--apikey KEY]");
        System.exit(2);
    }
}
