// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The home screen's activity stream: activity. Each bit is built as the app's ActivityItem reads it (section, type
 * and the info objects that the section's rows show), from what the state holds: threads and replies, visitor
 * messages, blog entries and their comments, articles and their comments, albums and the photos added to them.
 */
public class ActivityHandlers extends HandlerArea {

    /** Bits on a page: the app sends no perpage. */
    static final int PER_PAGE = 10;
    private static final int PREVIEW_CHARS = 100;
    /** The views of a bit that popular does not list: replies, comments, visitor messages, albums and photos. */
    private static final int NOT_POPULAR = -1;
    /** Photos added to an album within this many seconds make one bit. */
    private static final long PHOTO_BATCH_SECONDS = 24 * 3600;

    public ActivityHandlers(ForumState state) {
        super(state);
    }

    @Override
    public void register(ApiHandler api) {
        api.register("activity", this::activity);
    }

    /** One row of the stream: its time, its views (for popular; NOT_POPULAR for what has none) and the bit. */
    private static class Bit {
        final long dateline;
        final int views;
        final JsonObject json;

        Bit(long dateline, int views, JsonObject json) {
            this.dateline = dateline;
            this.views = views;
            this.json = json;
        }
    }

    /**
     * Params sortby (recent: newest first; popular: the threads, blog entries and articles only, the most viewed
     * first, then newest), show (all; forum: threads, replies and visitor messages; blog: blog entries and their
     * comments; cms: articles and their comments), pagenumber, isSubscribed (the app sends NO). One page (PER_PAGE)
     * of bits: {"response":{"activitybits":[{activity:
     * {section, type, postdate (MM-dd-yyyy), posttime (hh:mm AM, GMT)}, userinfo: {userid, username, avatarurl},
     * and by section forum: foruminfo, threadinfo {threadid, title, replycount, views, preview}, postinfo {postid,
     * threadid, preview}, or for a visitor message userinfo2 (the profile's member) and messageinfo {preview}; blog:
     * bloginfo {blogid, blog_title, views, preview (the entry's)} and for a comment blogtextinfo {preview}; cms:
     * nodeinfo {nodeid, title, replycount, viewcount}, articleinfo {preview}; album: albuminfo {albumid, title},
     * photocount and attach [{attachmentid, title, pictureurl, thumbnailurl}]}, ...], "actdata":{count, perpage,
     * totalcount}}}. A page past the end has no bits. Threads in forums with a password, drafts (articles and blog
     * entries) and other members' private albums are not listed.
     */
    JsonElement activity(ApiRequest request) {
        User user = request.getUser();
        String show = request.getParam("show", "all");
        List<Bit> bits = new ArrayList<Bit>();
        if (show.equals("all") || show.equals("forum")) {
            addForumBits(user, bits);
        }
        if (show.equals("all") || show.equals("blog")) {
            addBlogBits(bits);
        }
        if (show.equals("all") || show.equals("cms")) {
            addArticleBits(bits);
        }
        if (show.equals("all")) {
            addAlbumBits(user, bits);
        }
        final boolean popular = "popular".equals(request.getParam("sortby"));
        if (popular) {
            bits.removeIf(bit -> bit.views == NOT_POPULAR);
        }
        Collections.sort(bits, (a, b) -> popular && a.views != b.views ? Integer.compare(b.views, a.views)
                : Long.compare(b.dateline, a.dateline));

        int pagenumber = Math.max(1, request.getIntParam("pagenumber", 1));
        int from = Math.min(bits.size(), (pagenumber - 1) * PER_PAGE);
        List<Bit> page = bits.subList(from, Math.min(bits.size(), from + PER_PAGE));
        JsonArray activitybits = new JsonArray();
        for (Bit bit : page) {
            activitybits.add(bit.json);
        }
        JsonObject actdata = new JsonObject();
        actdata.addProperty("count", page.size());
        actdata.addProperty("perpage", PER_PAGE);
        actdata.addProperty("totalcount", bits.size());
        JsonObject response = new JsonObject();
        response.add("activitybits", activitybits);
        response.add("actdata", actdata);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        return answer;
    }

    /** Each thread the member sees (its first post: "thread"), each later post ("post"), each visitor message. */
    private void addForumBits(User user, List<Bit> bits) {
        for (ForumThread thread : state.threads.values()) {
            Forum forum = state.forums.get(thread.forumid);
            if (forum == null || forum.hasPassword() || !state.canSee(user, thread)) {
                continue;
            }
            List<Post> posts = state.postsOf(thread.threadid, user);
            JsonObject threadinfo = new JsonObject();
            threadinfo.addProperty("threadid", String.valueOf(thread.threadid));
            threadinfo.addProperty("title", thread.title);
            threadinfo.addProperty("replycount", Math.max(0, posts.size() - 1));
            threadinfo.addProperty("views", thread.views);
            threadinfo.addProperty("preview", posts.isEmpty() ? "" : preview(posts.get(0).pagetext));
            JsonObject foruminfo = new JsonObject();
            foruminfo.addProperty("forumid", String.valueOf(forum.forumid));
            foruminfo.addProperty("title", forum.title);
            for (Post post : posts) {
                boolean first = post == posts.get(0);
                JsonObject json = bit("forum", first ? "thread" : "post", post.userid, post.dateline);
                json.add("foruminfo", foruminfo);
                json.add("threadinfo", threadinfo);
                if (!first) {
                    JsonObject postinfo = new JsonObject();
                    postinfo.addProperty("postid", String.valueOf(post.postid));
                    postinfo.addProperty("threadid", String.valueOf(thread.threadid));
                    postinfo.addProperty("preview", preview(post.pagetext));
                    json.add("postinfo", postinfo);
                }
                bits.add(new Bit(post.dateline, first ? thread.views : NOT_POPULAR, json));
            }
        }
        for (VisitorMessage message : state.visitormessages) {
            JsonObject json = bit("forum", "visitormessage", message.postuserid, message.dateline);
            json.add("userinfo2", userinfo(message.userid));
            JsonObject messageinfo = new JsonObject();
            messageinfo.addProperty("preview", preview(message.pagetext));
            json.add("messageinfo", messageinfo);
            bits.add(new Bit(message.dateline, NOT_POPULAR, json));
        }
    }

    /** Each published blog entry ("entry") and each comment on it ("comment"). */
    private void addBlogBits(List<Bit> bits) {
        for (BlogEntry entry : state.blogEntries.values()) {
            if (entry.isPublished()) {
                JsonObject json = bit("blog", "entry", entry.userid, entry.dateline);
                json.add("bloginfo", bloginfo(entry));
                bits.add(new Bit(entry.dateline, entry.views, json));
            }
        }
        for (BlogComment comment : state.blogComments.values()) {
            BlogEntry entry = state.blogEntries.get(comment.blogid);
            if (entry != null && entry.isPublished()) {
                JsonObject json = bit("blog", "comment", comment.userid, comment.dateline);
                json.add("bloginfo", bloginfo(entry));
                JsonObject blogtextinfo = new JsonObject();
                blogtextinfo.addProperty("preview", preview(comment.pagetext));
                json.add("blogtextinfo", blogtextinfo);
                bits.add(new Bit(comment.dateline, NOT_POPULAR, json));
            }
        }
    }

    private static JsonObject bloginfo(BlogEntry entry) {
        JsonObject json = new JsonObject();
        json.addProperty("blogid", String.valueOf(entry.blogid));
        json.addProperty("blog_title", entry.title);
        json.addProperty("views", entry.views);
        json.addProperty("preview", preview(entry.pagetext));
        return json;
    }

    /** Each published article ("article") and each comment on it ("comment"). */
    private void addArticleBits(List<Bit> bits) {
        for (Article article : state.articles.values()) {
            if (!article.isPublished()) {
                continue;
            }
            List<Post> comments = state.postsOf(article.threadid, null);
            JsonObject nodeinfo = new JsonObject();
            nodeinfo.addProperty("nodeid", String.valueOf(article.nodeid));
            nodeinfo.addProperty("title", article.title);
            nodeinfo.addProperty("replycount", comments.size());
            nodeinfo.addProperty("viewcount", article.views);
            JsonObject json = bit("cms", "article", article.userid, article.publishdate);
            json.add("nodeinfo", nodeinfo);
            json.add("articleinfo", articleinfo(article.pagetext.replaceAll("(?s)\\[PAGE\\].*", "")));
            bits.add(new Bit(article.publishdate, article.views, json));
            for (Post comment : comments) {
                json = bit("cms", "comment", comment.userid, comment.dateline);
                json.add("nodeinfo", nodeinfo);
                json.add("articleinfo", articleinfo(comment.pagetext));
                bits.add(new Bit(comment.dateline, NOT_POPULAR, json));
            }
        }
    }

    /**
     * Each album ("album") but other members' private ones, and the photos added to it ("photo"): one bit for those
     * added within PHOTO_BATCH_SECONDS of the first of them, with their count.
     */
    private void addAlbumBits(User user, List<Bit> bits) {
        for (Album album : state.albums.values()) {
            if ("private".equals(album.albumtype) && (user == null || user.userid != album.userid)) {
                continue;
            }
            List<List<Picture>> batches = new ArrayList<List<Picture>>();
            long start = 0;
            for (Picture picture : state.pictures.values()) {
                if (picture.albumid != album.albumid) {
                    continue;
                }
                if (batches.isEmpty() || picture.dateline - start >= PHOTO_BATCH_SECONDS) {
                    batches.add(new ArrayList<Picture>());
                    start = picture.dateline;
                }
                batches.get(batches.size() - 1).add(picture);
            }
            JsonObject albuminfo = new JsonObject();
            albuminfo.addProperty("albumid", album.albumid);
            albuminfo.addProperty("title", album.title);
            JsonObject json = bit("album", "album", album.userid, album.dateline);
            json.add("albuminfo", albuminfo);
            bits.add(new Bit(album.dateline, NOT_POPULAR, json));
            for (List<Picture> batch : batches) {
                long last = batch.get(batch.size() - 1).dateline;
                json = bit("album", "photo", album.userid, last);
                json.add("albuminfo", albuminfo);
                json.addProperty("photocount", batch.size());
                JsonArray attach = new JsonArray();
                for (Picture picture : batch) {
                    JsonObject photo = new JsonObject();
                    photo.addProperty("attachmentid", String.valueOf(picture.attachmentid));
                    photo.addProperty("title", picture.caption);
                    photo.addProperty("pictureurl", picture.pictureUrl());
                    photo.addProperty("thumbnailurl", picture.pictureUrl());
                    attach.add(photo);
                }
                json.add("attach", attach);
                bits.add(new Bit(last, NOT_POPULAR, json));
            }
        }
    }

    /** A bit's activity {section, type, postdate, posttime} and the userinfo of the member who did it. */
    private JsonObject bit(String section, String type, int userid, long dateline) {
        SimpleDateFormat date = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
        SimpleDateFormat time = new SimpleDateFormat("hh:mm a", Locale.US);
        date.setTimeZone(TimeZone.getTimeZone("GMT"));
        time.setTimeZone(TimeZone.getTimeZone("GMT"));
        JsonObject activity = new JsonObject();
        activity.addProperty("section", section);
        activity.addProperty("type", type);
        activity.addProperty("postdate", date.format(new Date(dateline * 1000L)));
        activity.addProperty("posttime", time.format(new Date(dateline * 1000L)));
        JsonObject json = new JsonObject();
        json.add("activity", activity);
        json.add("userinfo", userinfo(userid));
        return json;
    }

    private JsonObject userinfo(int userid) {
        User member = state.getUser(userid);
        JsonObject json = new JsonObject();
        json.addProperty("userid", String.valueOf(userid));
        json.addProperty("username", member == null ? "" : member.username);
        json.addProperty("avatarurl", member == null ? FileHandler.PLACEHOLDER : member.avatarUrl());
        return json;
    }

    private static JsonObject articleinfo(String bbcode) {
        JsonObject json = new JsonObject();
        json.addProperty("preview", preview(bbcode));
        return json;
    }

    /** The plain text, cut at PREVIEW_CHARS. */
    private static String preview(String bbcode) {
        String plain = BbCode.toPlain(bbcode).trim();
        return plain.length() > PREVIEW_CHARS ? plain.substring(0, PREVIEW_CHARS) : plain;
    }
}
