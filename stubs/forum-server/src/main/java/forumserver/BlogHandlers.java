// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Blogs: blog_list, blog_categorylist, blog_blog (an entry with a page of its comments), blog_postcomment,
 * blog_postpostcomment, blog_postnewblog, blog_posteditblog and blog.post_updateblog. A new entry's uploads
 * (newattachment_manageattach with the blog content type) come through PostingHandlers, which answers that call;
 * reports of blog comments are AlbumHandlers' report_sendemail.
 * Entries that are drafts or still to be published are seen by their author only, in their own blog.
 */
public class BlogHandlers extends HandlerArea {

    /** The BlogEntry content type of the configuration, as uploads name it. */
    static final String BLOG_CONTENT_TYPE = "15";
    private static final int ENTRIES_PER_PAGE = 5;
    private static final int COMMENTS_PER_PAGE = 5;
    private static final int MAX_TITLE_LENGTH = 85;
    private static final int MIN_POST_LENGTH = 5;
    private static final int MIN_COMMENT_LENGTH = 3;

    public BlogHandlers(ForumState state) {
        super(state);
    }

    @Override
    public void register(ApiHandler api) {
        api.register("blog_list", this::list);
        api.register("blog_categorylist", this::categoryList);
        api.register("blog_blog", this::blog);
        api.register("blog_postcomment", this::postComment);
        api.register("blog_postpostcomment", this::postPostComment);
        api.register("blog_postnewblog", this::postNewBlog);
        api.register("blog_posteditblog", this::postEditBlog);
        api.register("blog.post_updateblog", this::updateBlog);
    }

    /**
     * Params [type=recent|best], [blogcategoryid], [userid], [username], [tag], [pagenumber]: one page of the
     * published entries, each filter applied when given (a member's own blog also lists their drafts and entries
     * still to be published); recent (the default) is newest first, best is most commented first. Answers
     * {"response": {"blogbits": [entry...], "blogHeader": {...} (with userid or username), "categorybits":
     * [category] (with blogcategoryid)}, "pagenav": {...}}. An unknown member is blog_noblog.
     */
    JsonElement list(ApiRequest request) throws ApiException {
        User viewer = request.getUser();
        User owner = null;
        if (request.getParam("userid") != null) {
            owner = state.getUser(request.getIntParam("userid", 0));
        } else if (request.getParam("username") != null) {
            owner = state.findUserByName(request.getParam("username"));
        }
        if (owner == null && (request.getParam("userid") != null || request.getParam("username") != null)) {
            throw new ApiException(Codes.BLOG_NOBLOG);
        }
        int categoryId = request.getIntParam("blogcategoryid", 0);
        String tag = request.getParam("tag");

        boolean ownBlog = owner != null && viewer != null && owner.userid == viewer.userid;
        List<BlogEntry> entries = new ArrayList<BlogEntry>();
        for (BlogEntry e : state.blogEntries.values()) {
            if ((e.isPublished() || ownBlog) && (owner == null || e.userid == owner.userid)
                    && (categoryId == 0 || e.categoryids.contains(categoryId)) && (tag == null || hasTag(e, tag))) {
                entries.add(e);
            }
        }
        Comparator<BlogEntry> newest = Comparator.comparingLong((BlogEntry e) -> e.dateline).reversed();
        if ("best".equals(request.getParam("type"))) {
            entries.sort(Comparator.comparingInt((BlogEntry e) -> commentsOf(e).size()).reversed()
                    .thenComparing(newest));
        } else {
            entries.sort(newest);
        }

        Page<BlogEntry> page = Page.of(entries, request, ENTRIES_PER_PAGE);
        JsonArray blogbits = new JsonArray();
        for (BlogEntry e : page.items) {
            blogbits.add(entryJson(e));
        }
        JsonObject response = new JsonObject();
        response.add("blogbits", blogbits);
        if (owner != null) {
            response.add("blogHeader", headerJson(owner));
        }
        BlogCategory category = state.blogCategories.get(categoryId);
        if (category != null) {
            JsonArray categorybits = new JsonArray();
            categorybits.add(categoryJson(category));
            response.add("categorybits", categorybits);
        }
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        answer.add("pagenav", page.pagenav());
        return answer;
    }

    /**
     * Param [userid]: the site-wide categories and that member's own; without userid every category.
     * Answers {"response": {"categorybits": [{blogcategoryid, title}...]}}.
     */
    JsonElement categoryList(ApiRequest request) {
        String userId = request.getParam("userid");
        JsonArray categorybits = new JsonArray();
        for (BlogCategory c : state.blogCategories.values()) {
            if (userId == null || c.userid == 0 || String.valueOf(c.userid).equals(userId)) {
                categorybits.add(categoryJson(c));
            }
        }
        JsonObject response = new JsonObject();
        response.add("categorybits", categorybits);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        return answer;
    }

    /**
     * Params blogid, [pagenumber]: the entry with one page of its comments, oldest first. Answers
     * {"response": {"blog": {...}, "blogHeader": {...}, "comments": [{"postbit": {"post": {...}}}...]},
     * "pagenav": {...}}. An entry the caller may not see is invalidid.
     */
    JsonElement blog(ApiRequest request) throws ApiException {
        BlogEntry entry = visibleEntry(request);
        Page<BlogComment> page = Page.of(commentsOf(entry), request, COMMENTS_PER_PAGE);
        JsonArray comments = new JsonArray();
        for (BlogComment c : page.items) {
            JsonObject postbit = new JsonObject();
            postbit.add("post", commentJson(c));
            JsonObject item = new JsonObject();
            item.add("postbit", postbit);
            comments.add(item);
        }
        JsonObject response = new JsonObject();
        response.add("blog", entryJson(entry));
        response.add("blogHeader", headerJson(state.getUser(entry.userid)));
        response.add("comments", comments);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        answer.add("pagenav", page.pagenav());
        return answer;
    }

    /**
     * Param blogid: opens a member's comment form on the entry. Answers {"response": {"posthash",
     * "poststarttime"}}.
     */
    JsonElement postComment(ApiRequest request) throws ApiException {
        requireUser(request);
        visibleEntry(request);
        JsonObject response = new JsonObject();
        response.addProperty("posthash", state.newToken());
        response.addProperty("poststarttime", ForumState.now());
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        return answer;
    }

    /**
     * POST message, blogid, wysiwyg: a member's comment on the entry, last of its comments. Answers
     * {"response": {"blogtextid": N}}; a message under three characters is tooshort, an entry closed to
     * comments nopermission_loggedin.
     */
    JsonElement postPostComment(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        BlogEntry entry = visibleEntry(request);
        if (!entry.allowcomments) {
            throw new ApiException(Codes.NOPERMISSION_LOGGEDIN);
        }
        String message = request.getParam("message", "").trim();
        if (message.length() < MIN_COMMENT_LENGTH) {
            throw new ApiException(Codes.TOOSHORT);
        }
        BlogComment comment = new BlogComment();
        comment.blogtextid = ForumState.nextId(state.blogComments);
        comment.blogid = entry.blogid;
        comment.userid = user.userid;
        comment.pagetext = message;
        comment.dateline = ForumState.now();
        state.blogComments.put(comment.blogtextid, comment);

        JsonObject response = new JsonObject();
        response.addProperty("blogtextid", comment.blogtextid);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        return answer;
    }

    /**
     * Param [userid]: opens a member's new entry form. Answers {"response": {"maxTitleLength",
     * "minPostLength", "categories": [the site-wide ones and the member's], "posthash", "poststarttime"}};
     * uploads made under posthash go with the entry.
     */
    JsonElement postNewBlog(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        JsonArray categories = new JsonArray();
        for (BlogCategory c : state.blogCategories.values()) {
            if (c.userid == 0 || c.userid == user.userid) {
                categories.add(categoryJson(c));
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("maxTitleLength", MAX_TITLE_LENGTH);
        response.addProperty("minPostLength", MIN_POST_LENGTH);
        response.add("categories", categories);
        response.addProperty("posthash", state.newToken());
        response.addProperty("poststarttime", ForumState.now());
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        return answer;
    }

    /**
     * Param blogid: opens the edit form of one's own entry. Answers {"response": {"maxTitleLength",
     * "minPostLength", "blogid"}}; another member's entry is nopermission_loggedin.
     */
    JsonElement postEditBlog(ApiRequest request) throws ApiException {
        BlogEntry entry = ownEntry(request);
        JsonObject response = new JsonObject();
        response.addProperty("maxTitleLength", MAX_TITLE_LENGTH);
        response.addProperty("minPostLength", MIN_POST_LENGTH);
        response.addProperty("blogid", String.valueOf(entry.blogid));
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        return answer;
    }

    /**
     * POST title, message, wysiwyg and either blogid (an edit of one's own entry: title and text change;
     * redirect_blog_editthanks) or a new entry's posthash, poststarttime, status (publish_now, publish_on with
     * publish[year|month|day|hour|minute], or draft), allowcomments (1/0) and categories[]
     * (redirect_blog_entrythanks; the uploads made under posthash become its attachments). Answers
     * {"api_code": code, "response": {"blogid": N}}.
     */
    JsonElement updateBlog(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        BlogEntry entry;
        String code;
        if (request.getParam("blogid") != null) {
            entry = ownEntry(request);
            code = Codes.REDIRECT_BLOG_EDITTHANKS;
        } else {
            entry = new BlogEntry();
            entry.blogid = ForumState.nextId(state.blogEntries);
            entry.userid = user.userid;
            entry.dateline = ForumState.now();
            String status = request.getParam("status", "publish_now");
            if (status.equals("draft")) {
                entry.state = BlogEntry.DRAFT;
            } else if (status.equals("publish_on")) {
                entry.state = BlogEntry.PENDING;
                entry.dateline = LocalDateTime.of(request.getIntParam("publish[year]", 1970),
                        request.getIntParam("publish[month]", 1), request.getIntParam("publish[day]", 1),
                        request.getIntParam("publish[hour]", 0), request.getIntParam("publish[minute]", 0))
                        .atZone(ZoneId.systemDefault()).toEpochSecond();
            }
            entry.allowcomments = request.getBooleanParam("allowcomments", true);
            for (String id : request.getListParam("categories")) {
                if (state.blogCategories.containsKey(Integer.valueOf(id))) {
                    entry.categoryids.add(Integer.valueOf(id));
                }
            }
            List<Attachment> uploads = state.uploads.remove(user.userid + ":" + request.getParam("posthash"));
            if (uploads != null) {
                entry.attachments.addAll(uploads);
            }
            state.blogEntries.put(entry.blogid, entry);
            code = Codes.REDIRECT_BLOG_ENTRYTHANKS;
        }
        entry.title = request.getParam("title", "").trim();
        entry.pagetext = request.getParam("message", "").trim();

        JsonObject response = new JsonObject();
        response.addProperty("blogid", String.valueOf(entry.blogid));
        JsonObject answer = new JsonObject();
        answer.addProperty("api_code", code);
        answer.add("response", response);
        return answer;
    }

    /**
     * newattachment_manageattach of a member with contenttypeid=15: multipart userid, poststarttime, posthash and one
     * file in the part "attachment". Keeps the upload for the new entry that the form with that posthash saves.
     * Answers {"attachmentid": N}; a call without a file is noid.
     */
    static JsonElement keepUpload(ForumState state, User user, ApiRequest request) throws ApiException {
        for (ApiRequest.Upload upload : request.getUploads()) {
            if ("attachment".equals(upload.name)) {
                Attachment a = new Attachment();
                a.attachmentid = nextAttachmentId(state);
                a.filename = upload.filename;
                a.filesize = upload.bytes.length;
                a.path = state.storeFile(upload);
                String key = user.userid + ":" + request.getParam("posthash");
                if (!state.uploads.containsKey(key)) {
                    state.uploads.put(key, new ArrayList<Attachment>());
                }
                state.uploads.get(key).add(a);
                JsonObject answer = new JsonObject();
                answer.addProperty("attachmentid", a.attachmentid);
                return answer;
            }
        }
        throw new ApiException(Codes.NOID);
    }

    /** One more than the highest attachment id of posts, blog entries and waiting uploads. */
    private static int nextAttachmentId(ForumState state) {
        List<Attachment> all = new ArrayList<Attachment>();
        for (Post p : state.posts.values()) {
            all.addAll(p.attachments);
        }
        for (BlogEntry e : state.blogEntries.values()) {
            all.addAll(e.attachments);
        }
        for (List<Attachment> waiting : state.uploads.values()) {
            all.addAll(waiting);
        }
        int max = 0;
        for (Attachment a : all) {
            max = Math.max(max, a.attachmentid);
        }
        return max + 1;
    }

    private static boolean canSee(User viewer, BlogEntry entry) {
        return entry.isPublished() || (viewer != null && viewer.userid == entry.userid);
    }

    private static boolean hasTag(BlogEntry entry, String tags) {
        for (String tag : tags.split(",")) {
            for (String t : entry.tags) {
                if (t.equalsIgnoreCase(tag.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The entry that param blogid names, if the caller may see it; else invalidid. */
    private BlogEntry visibleEntry(ApiRequest request) throws ApiException {
        BlogEntry entry = state.blogEntries.get(request.getIntParam("blogid", 0));
        if (entry == null || !canSee(request.getUser(), entry)) {
            throw new ApiException(Codes.INVALIDID);
        }
        return entry;
    }

    /** The caller's own entry that param blogid names. */
    private BlogEntry ownEntry(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        BlogEntry entry = visibleEntry(request);
        if (entry.userid != user.userid) {
            throw new ApiException(Codes.NOPERMISSION_LOGGEDIN);
        }
        return entry;
    }

    List<BlogComment> commentsOf(BlogEntry entry) {
        List<BlogComment> comments = new ArrayList<BlogComment>();
        for (BlogComment c : state.blogComments.values()) {
            if (c.blogid == entry.blogid) {
                comments.add(c);
            }
        }
        comments.sort(Comparator.comparingLong((BlogComment c) -> c.dateline).thenComparingInt(c -> c.blogtextid));
        return comments;
    }

    /** An entry as the app's BlogFactory reads it (the blog lists, and SearchHandlers' search of blogs). */
    JsonObject entryJson(BlogEntry e) {
        User author = state.getUser(e.userid);
        JsonArray attachments = new JsonArray();
        for (Attachment a : e.attachments) {
            JsonObject json = new JsonObject();
            json.addProperty("attachmentid", String.valueOf(a.attachmentid));
            json.addProperty("filename", a.filename);
            json.addProperty("filesize", String.valueOf(a.filesize));
            json.addProperty("url", a.url());
            json.addProperty("pictureurl", a.url());
            json.addProperty("attachmentextension", a.extension());
            attachments.add(json);
        }
        JsonObject json = new JsonObject();
        json.addProperty("blogid", String.valueOf(e.blogid));
        json.addProperty("title", e.title);
        json.addProperty("blogtitle", blogTitle(author));
        json.addProperty("message_plain", plain(e.pagetext));
        json.addProperty("message_bbcode", e.pagetext);
        json.addProperty("postedby_userid", String.valueOf(e.userid));
        json.addProperty("postedby_username", author.username);
        json.addProperty("avatarurl", author.avatarUrl());
        json.addProperty("postdate", e.dateline);
        json.addProperty("status", e.status());
        json.addProperty("commentsTotal", commentsOf(e).size());
        json.addProperty("canPostcomment", e.allowcomments);
        json.add("attachments", attachments);
        return json;
    }

    private JsonObject headerJson(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("userid", String.valueOf(user.userid));
        json.addProperty("username", user.username);
        json.addProperty("title", blogTitle(user));
        json.addProperty("avatarurl", user.avatarUrl());
        return json;
    }

    private static String blogTitle(User user) {
        return user.username + "'s blog";
    }

    /** BB code without its tags. */
    static String plain(String bbcode) {
        return bbcode.replaceAll("\\[/?[A-Za-z*]+(=[^\\]]*)?\\]", "");
    }

    private static JsonObject categoryJson(BlogCategory c) {
        JsonObject json = new JsonObject();
        json.addProperty("blogcategoryid", String.valueOf(c.blogcategoryid));
        json.addProperty("title", c.title);
        return json;
    }

    private JsonObject commentJson(BlogComment c) {
        User author = state.getUser(c.userid);
        JsonObject json = new JsonObject();
        json.addProperty("blogtextid", String.valueOf(c.blogtextid));
        json.addProperty("userid", String.valueOf(c.userid));
        json.addProperty("username", author.username);
        json.addProperty("avatarurl", author.avatarUrl());
        json.addProperty("time", c.dateline);
        json.addProperty("message_bbcode", c.pagetext);
        return json;
    }
}
