// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Reading the forums: forum_list, forum_display, show_thread, do_addsubscription, remove_subscription and
 * dismiss_notification. The forum, thread and post objects are built here as the app's ForumFactory,
 * ThreadFactory and PostFactory read them (forumJson, threadJson, postJson), for the member who asks.
 */
public class ForumHandlers extends HandlerArea {

    /** Threads on a forum_display page. The app sends no perpage. */
    static final int THREADS_PER_PAGE = 10;
    /** Posts on a show_thread page. The app sends no perpage; its scroll to a post counts 20 posts a page. */
    static final int POSTS_PER_PAGE = 20;
    private static final int PREVIEW_CHARS = 100;

    public ForumHandlers(ForumState state) {
        super(state);
    }

    @Override
    public void register(ApiHandler api) {
        api.register("forum_list", this::forumList);
        api.register("forum_display", this::forumDisplay);
        api.register("show_thread", this::showThread);
        api.register("do_addsubscription", request -> subscribe(request, true));
        api.register("remove_subscription", request -> subscribe(request, false));
        api.register("dismiss_notification", this::dismissNotification);
    }

    /**
     * No params. Answers {"response":{"forumbits":[forum, ...]}}: the top-level forums and categories, each with its
     * subforums nested under "subforums" (forumJson).
     */
    JsonElement forumList(ApiRequest request) {
        JsonArray bits = new JsonArray();
        for (Forum f : state.subforumsOf(-1)) {
            bits.add(forumJson(f, request.getUser()));
        }
        JsonObject response = new JsonObject();
        response.add("forumbits", bits);
        return answer(response, null);
    }

    /**
     * Params forumid, forumpass, pagenumber. One page (THREADS_PER_PAGE) of the forum's threads that the member sees,
     * sticky ones first, then by last post, newest first: {"response":{"foruminfo": forum, "subforums":[forum, ...]
     * (on the first page), "threadbits":[thread, ...]}, "pagenav":{...}}. An unknown forum is invalidid; a forum
     * with a password answers forumpasswordmissing unless forumpass is that password.
     */
    JsonElement forumDisplay(ApiRequest request) throws ApiException {
        User user = request.getUser();
        Forum forum = openForum(request.getIntParam("forumid", 0), request);
        List<ForumThread> threads = state.threadsOf(forum.forumid, user);
        Collections.sort(threads, (a, b) -> a.sticky != b.sticky ? (a.sticky ? -1 : 1)
                : Long.compare(lastPostTime(b, user), lastPostTime(a, user)));
        Page<ForumThread> page = Page.of(threads, request, THREADS_PER_PAGE);

        JsonArray subforums = new JsonArray();
        if (page.pagenumber == 1) {
            for (Forum f : state.subforumsOf(forum.forumid)) {
                subforums.add(forumJson(f, user));
            }
        }
        JsonArray bits = new JsonArray();
        for (ForumThread t : page.items) {
            bits.add(threadJson(t, user));
        }
        JsonObject response = new JsonObject();
        response.add("foruminfo", forumJson(forum, user));
        response.add("subforums", subforums);
        response.add("threadbits", bits);
        return answer(response, page);
    }

    /**
     * Params threadid, forumpass, and which page: postid (the page holding that post; "position" is then its place
     * on the page, from 1), else gotonewpost=1 (the page of the member's first unread post, else the last page),
     * else pagenumber. One page (POSTS_PER_PAGE) of the posts the member sees: {"response":{"thread": thread,
     * "postbits":[post, ...], "poll" (the thread's, on the first page; pollJson), "totalPages", "firstUnreadPostId"
     * (none when all is read), "lastPostId", "position", "pagenumber"}, "pagenav":{...}}. The page's posts are then read for the member, and the thread has one view
     * more. An unknown thread is invalidid; in a forum with a password, forumpasswordmissing unless forumpass is it.
     */
    JsonElement showThread(ApiRequest request) throws ApiException {
        User user = request.getUser();
        ForumThread thread = openThread(request.getIntParam("threadid", 0), request);
        List<Post> posts = state.postsOf(thread.threadid, user);
        Post firstUnread = null;
        if (user != null) {
            int read = lastRead(user, thread.threadid);
            for (Post p : posts) {
                if (p.postid > read) {
                    firstUnread = p;
                    break;
                }
            }
        }

        int target = indexOf(posts, request.getIntParam("postid", 0));
        int pageNumber;
        if (target >= 0) {
            pageNumber = target / POSTS_PER_PAGE + 1;
        } else if (request.getBooleanParam("gotonewpost", false)) {
            pageNumber = (firstUnread != null ? posts.indexOf(firstUnread) : posts.size() - 1) / POSTS_PER_PAGE + 1;
        } else {
            pageNumber = request.getIntParam("pagenumber", 1);
        }
        Page<Post> page = Page.of(posts, pageNumber, POSTS_PER_PAGE);

        JsonArray bits = new JsonArray();
        for (Post p : page.items) {
            bits.add(postJson(p, user));
        }
        if (user != null && !page.items.isEmpty()) {
            int last = page.items.get(page.items.size() - 1).postid;
            user.lastreadpost.put(thread.threadid, Math.max(lastRead(user, thread.threadid), last));
        }
        thread.views++;

        JsonObject response = new JsonObject();
        response.add("thread", threadJson(thread, user));
        response.add("postbits", bits);
        if (thread.poll != null && page.pagenumber == 1) {
            response.add("poll", pollJson(thread.poll, user));
        }
        response.addProperty("totalPages", page.totalpages);
        if (firstUnread != null) {
            response.addProperty("firstUnreadPostId", String.valueOf(firstUnread.postid));
        }
        if (!posts.isEmpty()) {
            response.addProperty("lastPostId", String.valueOf(posts.get(posts.size() - 1).postid));
        }
        if (target >= 0) {
            response.addProperty("position", target % POSTS_PER_PAGE + 1);
        }
        response.addProperty("pagenumber", page.pagenumber);
        return answer(response, page);
    }

    /**
     * do_addsubscription (add) and remove_subscription: params forumid or threadid, forumpass. Subscribes the
     * member to the forum or thread, or ends it: {"api_code":"redirect_subsadd_forum"} (subsadd/subsremove,
     * forum/thread). A guest is nopermission_loggedout; an unknown id invalidid; forumpasswordmissing as above.
     */
    JsonElement subscribe(ApiRequest request, boolean add) throws ApiException {
        User user = requireUser(request);
        int threadId = request.getIntParam("threadid", 0);
        List<Integer> list;
        int id;
        String code;
        if (threadId != 0) {
            id = openThread(threadId, request).threadid;
            list = user.subscribedthreads;
            code = add ? Codes.REDIRECT_SUBSADD_THREAD : Codes.REDIRECT_SUBSREMOVE_THREAD;
        } else {
            id = openForum(request.getIntParam("forumid", 0), request).forumid;
            list = user.subscribedforums;
            code = add ? Codes.REDIRECT_SUBSADD_FORUM : Codes.REDIRECT_SUBSREMOVE_FORUM;
        }
        list.remove(Integer.valueOf(id));
        if (add) {
            list.add(id);
        }
        return apiCode(code);
    }

    /**
     * Params threadid, dismissid. Removes the member's notification dismissid, or when none is given, the member's
     * notifications about the thread; answers {"result":true}. A guest is nopermission_loggedout; nothing to remove
     * is invalidid.
     */
    JsonElement dismissNotification(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        int dismissId = request.getIntParam("dismissid", 0);
        int threadId = request.getIntParam("threadid", 0);
        boolean removed = false;
        for (Iterator<Notification> i = state.notifications.values().iterator(); i.hasNext(); ) {
            Notification n = i.next();
            if (n.userid == user.userid && (dismissId != 0 ? n.notificationid == dismissId : n.threadid == threadId)) {
                i.remove();
                removed = true;
            }
        }
        if (!removed) {
            throw new ApiException(Codes.INVALIDID);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", true);
        return answer;
    }

    /** The forum, if it exists and the call sends its password (when it has one). */
    Forum openForum(int forumId, ApiRequest request) throws ApiException {
        Forum forum = state.forums.get(forumId);
        if (forum == null) {
            throw new ApiException(Codes.INVALIDID);
        }
        if (forum.hasPassword() && !forum.password.equals(request.getParam("forumpass"))) {
            throw new ApiException(Codes.FORUMPASSWORDMISSING);
        }
        return forum;
    }

    /** The thread, if the member sees it and the call sends its forum's password (when it has one). */
    ForumThread openThread(int threadId, ApiRequest request) throws ApiException {
        ForumThread thread = state.threads.get(threadId);
        if (thread == null || !state.canSee(request.getUser(), thread)) {
            throw new ApiException(Codes.INVALIDID);
        }
        openForum(thread.forumid, request);
        return thread;
    }

    /**
     * A forum as ForumFactory reads it, with its subforums nested: forumid, title, description, category, parentid,
     * depth, threadcount, replycount, subscribed, the can* moderation flags, isLink, link, subforums.
     */
    JsonObject forumJson(Forum forum, User user) {
        int threads = 0;
        int replies = 0;
        for (ForumThread t : state.threadsOf(forum.forumid, user)) {
            threads++;
            replies += Math.max(0, state.postsOf(t.threadid, user).size() - 1);
        }
        boolean moderate = state.canModerate(user);
        JsonObject o = new JsonObject();
        o.addProperty("forumid", String.valueOf(forum.forumid));
        o.addProperty("title", forum.title);
        o.addProperty("description", forum.description == null ? "" : forum.description);
        o.addProperty("category", forum.category);
        o.addProperty("parentid", forum.parentid);
        o.addProperty("depth", depth(forum));
        o.addProperty("threadcount", threads);
        o.addProperty("replycount", replies);
        o.addProperty("subscribed", user != null && user.subscribedforums.contains(forum.forumid));
        for (String flag : Arrays.asList("canModerate", "canDeleteThreads", "canApproveUnapproveThread",
                "canOpenCloseThread", "canDeleteThreadAsSpam", "canMoveThread")) {
            o.addProperty(flag, moderate);
        }
        o.addProperty("isLink", forum.link != null);
        if (forum.link != null) {
            o.addProperty("link", forum.link);
        }
        JsonArray subforums = new JsonArray();
        for (Forum f : state.subforumsOf(forum.forumid)) {
            subforums.add(forumJson(f, user));
        }
        o.add("subforums", subforums);
        return o;
    }

    /**
     * A thread as ThreadFactory reads it: threadid, threadtitle, postuserid, postusername, avatar, preview (the
     * first post's text), lastposttime, replycount, views, approved, deleted, closed, sticky, prefix (the title of
     * its prefix, when it has one), and for the member subscribed, isNew (unread posts) and lastReadPost.
     */
    JsonObject threadJson(ForumThread thread, User user) {
        List<Post> posts = state.postsOf(thread.threadid, user);
        User starter = state.getUser(thread.postuserid);
        String preview = posts.isEmpty() ? "" : BbCode.toPlain(posts.get(0).pagetext);
        JsonObject o = new JsonObject();
        o.addProperty("threadid", String.valueOf(thread.threadid));
        o.addProperty("threadtitle", thread.title);
        o.addProperty("postuserid", String.valueOf(thread.postuserid));
        o.addProperty("postusername", starter == null ? "" : starter.username);
        o.addProperty("avatar", starter == null ? FileHandler.PLACEHOLDER : starter.avatarUrl());
        o.addProperty("preview", preview.length() > PREVIEW_CHARS ? preview.substring(0, PREVIEW_CHARS) : preview);
        o.addProperty("lastposttime", lastPostTime(thread, user));
        o.addProperty("replycount", Math.max(0, posts.size() - 1));
        o.addProperty("views", thread.views);
        o.addProperty("approved", thread.visible);
        o.addProperty("deleted", thread.deleted);
        o.addProperty("closed", !thread.open);
        o.addProperty("sticky", thread.sticky);
        ThreadPrefix prefix = thread.prefixid == null ? null : state.forums.get(thread.forumid).prefix(thread.prefixid);
        if (prefix != null) {
            o.addProperty("prefix", prefix.title);
        }
        o.addProperty("subscribed", user != null && user.subscribedthreads.contains(thread.threadid));
        o.addProperty("isNew", user != null && !posts.isEmpty()
                && posts.get(posts.size() - 1).postid > lastRead(user, thread.threadid));
        if (user != null && user.lastreadpost.containsKey(thread.threadid)) {
            o.addProperty("lastReadPost", String.valueOf(user.lastreadpost.get(thread.threadid)));
        }
        return o;
    }

    /**
     * A post as PostFactory reads it: postid, userid, username, usertitle, avatarurl, joindate, title, message
     * (HTML), message_bbcode, message_plain, signature (HTML), postdate, canEdit, canReply, postbit_type
     * ("postbit_ignore" when the member ignores its author), the attachments (imageattachments, otherattachments;
     * for moderators moderatedattachments), moderatedattachment, moderated, deletedpost, del_username, isOP.
     */
    JsonObject postJson(Post post, User user) {
        User author = state.getUser(post.userid);
        ForumThread thread = state.threads.get(post.threadid);
        boolean moderate = state.canModerate(user);
        List<Post> posts = state.postsOf(post.threadid, null);
        JsonObject o = new JsonObject();
        o.addProperty("postid", String.valueOf(post.postid));
        o.addProperty("userid", String.valueOf(post.userid));
        o.addProperty("username", author == null ? "" : author.username);
        if (author != null) {
            o.addProperty("usertitle", author.usertitle);
            o.addProperty("avatarurl", author.avatarUrl());
            o.addProperty("joindate", author.joindate);
            if (author.signature != null) {
                o.addProperty("signature", BbCode.toHtml(author.signature));
            }
        }
        o.addProperty("title", post.title == null ? "" : post.title);
        o.addProperty("message", BbCode.toHtml(post.pagetext));
        o.addProperty("message_bbcode", post.pagetext);
        o.addProperty("message_plain", BbCode.toPlain(post.pagetext));
        o.addProperty("postdate", post.dateline);
        o.addProperty("canEdit", user != null && (user.userid == post.userid || moderate));
        o.addProperty("canReply", user != null && (thread.open || moderate));
        o.addProperty("postbit_type", user != null && ignores(user, post.userid) ? "postbit_ignore" : "postbit");
        JsonArray images = new JsonArray();
        JsonArray others = new JsonArray();
        JsonArray moderated = new JsonArray();
        for (Attachment a : post.attachments) {
            if (!a.visible) {
                if (moderate) {
                    moderated.add(attachmentJson(a));
                }
            } else {
                (a.isImage() ? images : others).add(attachmentJson(a));
            }
        }
        o.add("imageattachments", images);
        o.add("otherattachments", others);
        o.add("moderatedattachments", moderated);
        o.addProperty("moderatedattachment", moderated.size() > 0);
        o.addProperty("moderated", !post.visible);
        o.addProperty("deletedpost", post.deleted);
        User deleter = post.deleted ? state.getUser(post.deletedby) : null;
        if (deleter != null) {
            o.addProperty("del_username", deleter.username);
        }
        o.addProperty("isOP", !posts.isEmpty() && posts.get(0).postid == post.postid);
        return o;
    }

    /**
     * A poll as PollFactory reads it: id, question, multipleSelect, hasVoted (by the member), active, numberVotes
     * (the votes of all options), options [{id (from 1), question, votesCount, votesPercentage (of numberVotes,
     * rounded)}].
     */
    JsonObject pollJson(Poll poll, User user) {
        int total = 0;
        for (int n = 1; n <= poll.options.size(); n++) {
            total += poll.votesFor(n);
        }
        JsonArray options = new JsonArray();
        for (int n = 1; n <= poll.options.size(); n++) {
            JsonObject option = new JsonObject();
            option.addProperty("id", n);
            option.addProperty("question", poll.options.get(n - 1));
            option.addProperty("votesCount", poll.votesFor(n));
            option.addProperty("votesPercentage", String.valueOf(total == 0 ? 0 : Math.round(poll.votesFor(n) * 100.0 / total)));
            options.add(option);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", poll.pollid);
        o.addProperty("question", poll.question);
        o.addProperty("multipleSelect", poll.multiple);
        o.addProperty("hasVoted", user != null && poll.votes.containsKey(user.userid));
        o.addProperty("active", poll.active);
        o.addProperty("numberVotes", total);
        o.add("options", options);
        return o;
    }

    /** An attachment as AttachmentFactory reads it: url and pictureurl are paths under the forum URL. */
    JsonObject attachmentJson(Attachment a) {
        JsonObject o = new JsonObject();
        o.addProperty("attachmentid", String.valueOf(a.attachmentid));
        o.addProperty("filename", a.filename);
        o.addProperty("filesize", String.valueOf(a.filesize));
        o.addProperty("url", a.url());
        o.addProperty("pictureurl", a.url());
        o.addProperty("attachmentextension", a.extension());
        return o;
    }

    private static JsonObject answer(JsonObject response, Page<?> page) {
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        if (page != null) {
            answer.add("pagenav", page.pagenav());
        }
        return answer;
    }

    private int depth(Forum forum) {
        int depth = 0;
        for (Forum f = state.forums.get(forum.parentid); f != null; f = state.forums.get(f.parentid)) {
            depth++;
        }
        return depth;
    }

    /** The time of the thread's last post that the member sees (the thread's own time when none). */
    private long lastPostTime(ForumThread thread, User user) {
        List<Post> posts = state.postsOf(thread.threadid, user);
        return posts.isEmpty() ? thread.dateline : posts.get(posts.size() - 1).dateline;
    }

    private static int lastRead(User user, int threadId) {
        Integer read = user.lastreadpost.get(threadId);
        return read == null ? 0 : read;
    }

    private static int indexOf(List<Post> posts, int postId) {
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).postid == postId) {
                return i;
            }
        }
        return -1;
    }

    private static boolean ignores(User user, int userId) {
        return user.ignorelist != null && Arrays.asList(user.ignorelist.trim().split("\\s+")).contains(String.valueOf(userId));
    }
}
