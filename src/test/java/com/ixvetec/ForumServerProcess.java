package com.ixvetec;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Starts the stand-in forum server (stubs/forum-server, class forumserver.ForumServer) once per JVM as a child
 * process and points the app at it: system properties forum.url and forum.apikey, which BrandConstants reads, so
 * call {@link #start()} before the app's classes load. Needs the system properties forum.server.classpath and
 * forum.server.dir (set by the pom for the tests and the start command). The server ends with this JVM.
 */
public final class ForumServerProcess {

    /** JVM-wide marker, so a second class loader (Robolectric's sandbox) finds the running server. */
    private static final String STARTED_URL_PROPERTY = "forum.server.url";

    private static Process process;

    private ForumServerProcess() {
    }

    /**
     * @return the server's base URL, https://localhost:PORT
     */
    public static synchronized String start() {
        String running = System.getProperty(STARTED_URL_PROPERTY);
        if (running != null) {
            return running;
        }
        String classpath = System.getProperty("forum.server.classpath");
        String dir = System.getProperty("forum.server.dir");
        if (classpath == null || dir == null) {
            throw new IllegalStateException("system properties forum.server.classpath and forum.server.dir are needed");
        }
        File data = new File(dir, "data.json");
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder builder = new ProcessBuilder(java, "-cp", classpath, "forumserver.ForumServer",
                "--port", "0",
                "--data", data.getPath(),
                "--keystore", new File(dir, "server.p12").getPath(),
                "--storepass", "changeit");
        try {
            process = builder.start();
            copyInBackground(process.getErrorStream());
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line;
            String port = null;
            while ((line = out.readLine()) != null) {
                if (line.startsWith("PORT ")) {
                    port = line.substring("PORT ".length()).trim();
                    break;
                }
                System.out.println(line);
            }
            if (port == null) {
                process.destroy();
                throw new IllegalStateException("the forum server did not start (exit " + process.waitFor() + ")");
            }
            copyInBackground(process.getInputStream());

            final Process started = process;
            Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
                @Override
                public void run() {
                    started.destroy();
                }
            }, "forum-server-stop"));

            String url = "https://localhost:" + port;
            // A run may set these (even empty, for the Demo screen's job); they are kept then.
            if (System.getProperty("forum.url") == null) {
                System.setProperty("forum.url", url);
            }
            if (System.getProperty("forum.apikey") == null) {
                System.setProperty("forum.apikey", readApiKey(data));
            }
            System.setProperty(STARTED_URL_PROPERTY, url);
            return url;
        } catch (IOException e) {
            throw new IllegalStateException("could not start the forum server", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted while starting the forum server", e);
        }
    }

    /** The API key of the stand-in forum, from its data file. */
    public static String apiKey() throws IOException {
        return readApiKey(new File(System.getProperty("forum.server.dir"), "data.json"));
    }

    private static String readApiKey(File data) throws IOException {
        Reader in = new InputStreamReader(new FileInputStream(data), StandardCharsets.UTF_8);
        try {
            JsonObject json = new JsonParser().parse(in).getAsJsonObject();
            JsonElement key = json.get("apikey");
            if (key == null || key.isJsonNull()) {
                throw new IOException("no apikey in " + data);
            }
            return key.getAsString();
        } finally {
            in.close();
        }
    }

    /** Passes the server's output on to this JVM's stderr, so its pipe never fills. */
    private static void copyInBackground(final InputStream in) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        System.err.println(line);
                    }
                } catch (IOException e) {
                    // the server ended
                }
            }
        }, "forum-server-output");
        t.setDaemon(true);
        t.start();
    }
}
