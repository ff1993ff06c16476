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
import java.util.Calendar;
import java.util.Collections;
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
        List<CmsSection> cmssections;
        List<CmsCategory> cmscategories;
        List<Article> articles;
        List<Notification> notifications;
        List<AttachmentType> attachmenttypes;
        List<Album> albums;
        List<Picture> pictures;
        List<PictureComment> picturecomments;
        List<PrivateMessage> privatemessages;
        Registration registration;
        List<ProfileField> profilefields;
        List<CalendarEvent> events;
        List<VisitorMessage> visitormessages;
        List<PostComment> postcomments;
        List<BlogCategory> blogcategories;
        List<BlogEntry> blogentries;
        List<BlogComment> blogcomments;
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
    public final Map<Integer, CmsSection> cmsSections = new LinkedHashMap<Integer, CmsSection>();
    public final Map<Integer, CmsCategory> cmsCategories = new LinkedHashMap<Integer, CmsCategory>();
    public final Map<Integer, Article> articles = new LinkedHashMap<Integer, Article>();
    /** The searches that search_process ran, by search id. */
    public final Map<String, Search> searches = new LinkedHashMap<String, Search>();
    public final Map<Integer, Notification> notifications = new LinkedHashMap<Integer, Notification>();
    /** The reports that the moderators' list of reports has no form for (see Report), oldest first. */
    public final List<Report> reports = new ArrayList<Report>();
    /** The file types that uploads accept (attachment_typeinfo). */
    public final List<AttachmentType> attachmentTypes = new ArrayList<AttachmentType>();
    public final Map<Integer, Album> albums = new LinkedHashMap<Integer, Album>();
    /** Album pictures, in the order they were added. */
    public final Map<Integer, Picture> pictures = new LinkedHashMap<Integer, Picture>();
    public final Map<Integer, PictureComment> pictureComments = new LinkedHashMap<Integer, PictureComment>();
    /** Every member's copies of private messages, by pmid. */
    public final Map<Integer, PrivateMessage> privatemessages = new LinkedHashMap<Integer, PrivateMessage>();
    /** Calendar events, by start; dated from the day the server starts. */
    public final List<CalendarEvent> events = new ArrayList<CalendarEvent>();
    /** Visitor messages on members' profiles, oldest first. */
    public final List<VisitorMessage> visitormessages = new ArrayList<VisitorMessage>();
    /** Comments under forum posts, by node id, oldest first. */
    public final Map<Integer, PostComment> postcomments = new LinkedHashMap<Integer, PostComment>();
    public final Map<Integer, BlogCategory> blogCategories = new LinkedHashMap<Integer, BlogCategory>();
    public final Map<Integer, BlogEntry> blogEntries = new LinkedHashMap<Integer, BlogEntry>();
    public final Map<Integer, BlogComment> blogComments = new LinkedHashMap<Integer, BlogComment>();
    /** Uploads made while a form is open, by "userid:posthash", until the content they go with is saved. */
    public final Map<String, List<Attachment>> uploads = new LinkedHashMap<String, List<Attachment>>();
    public final Map<String, Client> clients = new LinkedHashMap<String, Client>();
    public final Registration registration;
    /** The custom profile fields, by profilefieldname, in the order members fill them in. */
    public final Map<String, ProfileField> profilefields = new LinkedHashMap<String, ProfileField>();
    /** Uploaded files and the placeholder picture, by their path under the forum URL (see FileHandler). */
    public final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();

    private final SecureRandom random = new SecureRandom();
    private int nextClientId = 1;
    private int nextFileId = 1;
    private int nextPmId = 1;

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
        for (CmsSection s : nonNull(seed.cmssections)) {
            cmsSections.put(s.sectionid, s);
        }
        for (CmsCategory c : nonNull(seed.cmscategories)) {
            cmsCategories.put(c.categoryid, c);
        }
        for (Article a : nonNull(seed.articles)) {
            articles.put(a.nodeid, a);
        }
        for (Notification n : nonNull(seed.notifications)) {
            notifications.put(n.notificationid, n);
        }
        attachmentTypes.addAll(nonNull(seed.attachmenttypes));
        for (Album a : nonNull(seed.albums)) {
            albums.put(a.albumid, a);
        }
        for (Picture p : nonNull(seed.pictures)) {
            pictures.put(p.attachmentid, p);
        }
        for (PictureComment c : nonNull(seed.picturecomments)) {
            pictureComments.put(c.commentid, c);
        }
        for (PrivateMessage pm : nonNull(seed.privatemessages)) {
            privatemessages.put(pm.pmid, pm);
            nextPmId = Math.max(nextPmId, pm.pmid + 1);
        }
        registration = seed.registration == null ? new Registration() : seed.registration;
        for (ProfileField f : nonNull(seed.profilefields)) {
            profilefields.put(f.profilefieldname, f);
        }
        Calendar now = Calendar.getInstance();
        for (CalendarEvent e : nonNull(seed.events)) {
            e.dateFrom(now);
            events.add(e);
        }
        Collections.sort(events, (a, b) -> Long.compare(a.eventstartdate, b.eventstartdate));
        visitormessages.addAll(nonNull(seed.visitormessages));
        for (PostComment c : nonNull(seed.postcomments)) {
            postcomments.put(c.nodeid, c);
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

    /** Whether the member's usergroup moderates the forums (false for a guest). */
    public boolean canModerate(User user) {
        Usergroup group = user == null ? null : usergroups.get(user.usergroupid);
        return group != null && group.canmoderate;
    }

    /** The subforums of a forum (-1: the top-level forums), in display order. */
    public List<Forum> subforumsOf(int forumId) {
        List<Forum> list = new ArrayList<Forum>();
        for (Forum f : forums.values()) {
            if (f.parentid == forumId) {
                list.add(f);
            }
        }
        Collections.sort(list, (a, b) -> a.displayorder != b.displayorder
                ? Integer.compare(a.displayorder, b.displayorder) : Integer.compare(a.forumid, b.forumid));
        return list;
    }

    /** Whether the member sees the thread: moderators see all, others neither unapproved nor deleted ones. */
    public boolean canSee(User user, ForumThread thread) {
        return canModerate(user) || (thread.visible && !thread.deleted);
    }

    public boolean canSee(User user, Post post) {
        return canModerate(user) || (post.visible && !post.deleted);
    }

    /** The threads of a forum the member sees, in no particular order. */
    public List<ForumThread> threadsOf(int forumId, User user) {
        List<ForumThread> list = new ArrayList<ForumThread>();
        for (ForumThread t : threads.values()) {
            if (t.forumid == forumId && canSee(user, t)) {
                list.add(t);
            }
        }
        return list;
    }

    /** The posts of a thread the member sees, oldest first. */
    public List<Post> postsOf(int threadId, User user) {
        List<Post> list = new ArrayList<Post>();
        for (Post p : posts.values()) {
            if (p.threadid == threadId && canSee(user, p)) {
                list.add(p);
            }
        }
        Collections.sort(list, (a, b) -> a.dateline != b.dateline
                ? Long.compare(a.dateline, b.dateline) : Integer.compare(a.postid, b.postid));
        return list;
    }

    /** A new copy of a private message, kept under a new pmid. */
    public PrivateMessage newPrivateMessage() {
        PrivateMessage pm = new PrivateMessage();
        pm.pmid = nextPmId++;
        privatemessages.put(pm.pmid, pm);
        return pm;
    }

    public User findUserByEmail(String email) {
        if (email == null) {
            return null;
        }
        for (User u : users.values()) {
            if (email.trim().equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    /** Adds a new member with the next free user id. */
    public User addUser(User user) {
        int max = 0;
        for (int id : users.keySet()) {
            max = Math.max(max, id);
        }
        user.userid = max + 1;
        users.put(user.userid, user);
        return user;
    }

    /** Adds a visitor message with the next free vmid. */
    public VisitorMessage addVisitorMessage(VisitorMessage message) {
        int max = 0;
        for (VisitorMessage m : visitormessages) {
            max = Math.max(max, m.vmid);
        }
        message.vmid = max + 1;
        visitormessages.add(message);
        return message;
    }

    /** Keeps an uploaded file; answers its path under the forum URL, e.g. "files/3-avatar.png". */
    public String storeFile(ApiRequest.Upload upload) {
        String name = upload.filename == null ? "" : upload.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = FileHandler.PATH + "/" + (nextFileId++) + "-" + name;
        files.put(path, new StoredFile(upload.contentType, upload.bytes));
        return path;
    }

    /** One more than the largest key: the id of a new item. */
    public static int nextId(Map<Integer, ?> items) {
        int max = 0;
        for (int id : items.keySet()) {
            max = Math.max(max, id);
        }
        return max + 1;
    }

    public static long now() {
        return System.currentTimeMillis() / 1000L;
    }
}
