// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the server knows, in memory, seeded from the data file at start. Calls run one at a time (the api
 * handler holds this object's lock), so what one call changes the next one sees.
 */
public class ForumState {

    /** The data file's layout. */
    static class Seed {
        String apikey;
        JsonObject config;
        boolean guesteu;
        Map<String, String> options;
        Map<String, String> phrases;
        List<Usergroup> usergroups;
        List<User> users;
        List<Forum> forums;
        List<ForumThread> threads;
        List<Post> posts;
        List<BlogCategory> blogcategories;
        List<BlogEntry> blogentries;
        List<BlogComment> blogcomments;
        List<Attachment> attachments;
    }

    private final String apiKey;
    /** Sent with api_init: apiversion, features, contenttypes. */
    private final JsonObject config;
    /** Whether guests are subject to the privacy consent. */
    private final boolean guestEu;

    public final Map<String, String> options = new LinkedHashMap<String, String>();
    public final Map<String, String> phrases = new LinkedHashMap<String, String>();
    public final Map<Integer, Usergroup> usergroups = new LinkedHashMap<Integer, Usergroup>();
    public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    public final Map<Integer, Forum> forums = new LinkedHashMap<Integer, Forum>();
    public final Map<Integer, ForumThread> threads = new LinkedHashMap<Integer, ForumThread>();
    public final Map<Integer, Post> posts = new LinkedHashMap<Integer, Post>();
    public final Map<Integer, BlogCategory> blogCategories = new LinkedHashMap<Integer, BlogCategory>();
    public final Map<Integer, BlogEntry> blogEntries = new LinkedHashMap<Integer, BlogEntry>();
    public final Map<Integer, BlogComment> blogComments = new LinkedHashMap<Integer, BlogComment>();
    public final Map<Integer, Attachment> attachments = new LinkedHashMap<Integer, Attachment>();
    public final Map<String, Client> clients = new LinkedHashMap<String, Client>();
    /** Uploaded files and the placeholder picture, by their path under the forum URL (see FileHandler). */
    public final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();

    private final SecureRandom random = new SecureRandom();
    private int nextClientId = 1;
    private int nextFileId = 1;

    private ForumState(Seed seed) {
        apiKey = seed.apikey;
        config = seed.config == null ? new JsonObject() : seed.config;
        guestEu = seed.guesteu;
        if (seed.options != null) {
            options.putAll(seed.options);
        }
        if (seed.phrases != null) {
            phrases.putAll(seed.phrases);
        }
        for (Usergroup g : nonNull(seed.usergroups)) {
            usergroups.put(g.usergroupid, g);
        }
        for (User u : nonNull(seed.users)) {
            users.put(u.userid, u);
        }
        for (Forum f : nonNull(seed.forums)) {
            forums.put(f.forumid, f);
        }
        for (ForumThread t : nonNull(seed.threads)) {
            threads.put(t.threadid, t);
        }
        for (Post p : nonNull(seed.posts)) {
            posts.put(p.postid, p);
        }
        for (BlogCategory c : nonNull(seed.blogcategories)) {
            blogCategories.put(c.blogcategoryid, c);
        }
        for (BlogEntry e : nonNull(seed.blogentries)) {
            blogEntries.put(e.blogid, e);
        }
        for (BlogComment c : nonNull(seed.blogcomments)) {
            blogComments.put(c.blogtextid, c);
        }
        for (Attachment a : nonNull(seed.attachments)) {
            attachments.put(a.attachmentid, a);
        }
    }

    private static <T> List<T> nonNull(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    public static ForumState load(File dataFile) throws IOException {
        Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8);
        try {
            Seed seed = new Gson().fromJson(in, Seed.class);
            if (seed == null) {
                throw new IOException("empty data file " + dataFile);
            }
            return new ForumState(seed);
        } finally {
            in.close();
        }
    }

    public String getApiKey() {
        return apiKey;
    }

    /** A copy of the configuration sent with api_init. */
    public JsonObject getConfig() {
        return config.deepCopy();
    }

    public boolean isGuestEu() {
        return guestEu;
    }

    /** 32 random hex digits, for tokens, secrets and session hashes. */
    public String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(32);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public Client getClient(String clientId) {
        return clientId == null ? null : clients.get(clientId);
    }

    /** The client that last ran api_init with this unique id, or null. */
    public Client findClientByUniqueId(String uniqueId) {
        if (uniqueId == null) {
            return null;
        }
        for (Client c : clients.values()) {
            if (uniqueId.equals(c.uniqueid)) {
                return c;
            }
        }
        return null;
    }

    public Client newClient() {
        Client c = new Client();
        c.clientid = String.valueOf(nextClientId++);
        c.secret = newToken();
        clients.put(c.clientid, c);
        return c;
    }

    public User getUser(int userId) {
        return users.get(userId);
    }

    public User findUserByName(String username) {
        if (username == null) {
            return null;
        }
        for (User u : users.values()) {
            if (u.username.equalsIgnoreCase(username.trim())) {
                return u;
            }
        }
        return null;
    }

    /** Keeps an uploaded file; answers its path under the forum URL, e.g. "files/3-avatar.png". */
    public String storeFile(ApiRequest.Upload upload) {
        String name = upload.filename == null ? "" : upload.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = FileHandler.PATH + "/" + (nextFileId++) + "-" + name;
        files.put(path, new StoredFile(upload.contentType, upload.bytes));
        return path;
    }

    /** One more than the highest id in use, for a new item of the map. */
    public static int nextId(Map<Integer, ?> items) {
        int max = 0;
        for (int id : items.keySet()) {
            max = Math.max(max, id);
        }
        return max + 1;
    }

    /** The attachments of a piece of content, in the order they were added. */
    public List<Attachment> attachmentsOf(int contenttypeid, int contentid) {
        List<Attachment> list = new ArrayList<Attachment>();
        for (Attachment a : attachments.values()) {
            if (a.contenttypeid == contenttypeid && a.contentid == contentid) {
                list.add(a);
            }
        }
        return list;
    }

    /** Ties the member's uploads waiting under a form's posthash to the content just saved. */
    public void claimAttachments(String posthash, int userid, int contenttypeid, int contentid) {
        for (Attachment a : attachments.values()) {
            if (posthash != null && posthash.equals(a.posthash) && a.userid == userid && a.contentid == 0
                    && a.contenttypeid == contenttypeid) {
                a.contentid = contentid;
            }
        }
    }

    public static long now() {
        return System.currentTimeMillis() / 1000L;
    }
}
