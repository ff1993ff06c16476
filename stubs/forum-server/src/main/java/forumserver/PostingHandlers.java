// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writing in the forums. The app posts in stages (PostingCompleteServerRequest): the posting info of the form
 * (newthread_newthread, newreply_newreply, editpost_editpost), the attachments uploaded with its posthash
 * (newattachment_manageattach), then the post itself (post_thread, newreply_postreply, edit_updatepost), which takes
 * the attachments of its posthash. Also poll votes (vote_poll). Reports of posts are AlbumHandlers' report_sendemail.
 * A refused post answers {"response":{"errors":[[code, extra]]}}, as PostingServerRequest reads it: nosubject,
 * tooshort (extra: the minimum), postfloodcheck (extra: the seconds to wait).
 */
public class PostingHandlers extends HandlerArea {

    private static final Pattern QUOTE = Pattern.compile("(?is)\\[quote[^\\]]*\\].*?\\[/quote\\]");
    private static final Pattern OPTION_NUMBER = Pattern.compile("optionnumber\\[(\\d+)\\]");

    /** Opens forums and threads as reading them does. */
    private final ForumHandlers forums;
    /** Answers the same calls for articles: their comments are replies in a thread that lies in no forum. */
    private final CmsHandlers articles;
    /** Answers the edit calls for comments under posts (a comment's node id as postid). */
    private final CommentHandlers comments;
    /** Uploaded attachments that wait for their post, by the posthash they were uploaded with. */
    private final Map<String, List<Attachment>> pending = new HashMap<String, List<Attachment>>();

    public PostingHandlers(ForumState state) {
        super(state);
        forums = new ForumHandlers(state);
        articles = new CmsHandlers(state);
        comments = new CommentHandlers(state);
    }

    @Override
    public void register(ApiHandler api) {
        api.register("newthread_newthread", this::newThread);
        api.register("newreply_newreply", this::newReply);
        api.register("editpost_editpost", this::editPost);
        api.register("newattachment_manageattach", this::manageAttach);
        api.register("post_thread", this::postThread);
        api.register("newreply_postreply", this::postReply);
        api.register("edit_updatepost", this::updatePost);
        api.register("vote_poll", this::votePoll);
    }

    /**
     * Params forumid, forumpass. The posting info of a new thread in the forum (postingInfo), with the forum's
     * prefixes. A guest is nopermission_loggedout; a category or link forum forumclosed; an unknown forum invalidid;
     * forumpasswordmissing as in forum_display.
     */
    JsonElement newThread(ApiRequest request) throws ApiException {
        requireUser(request);
        return postingInfo(openForPosting(request).prefixes);
    }

    /**
     * Params threadid, forumpass. The posting info of a reply (postingInfo). A guest is nopermission_loggedout; a
     * closed thread threadclosed (but for moderators); an unknown thread invalidid.
     */
    JsonElement newReply(ApiRequest request) throws ApiException {
        if (isArticleThread(request)) {
            return articles.newReply(request);
        }
        replyTo(requireUser(request), request);
        return postingInfo(Collections.<ThreadPrefix>emptyList());
    }

    /**
     * Params postid, forumpass. The posting info of an edit (postingInfo). Only the post's author or a moderator may
     * edit it (else nopermission_loggedin); an unknown post is invalidid. A comment's is CommentHandlers'.
     */
    JsonElement editPost(ApiRequest request) throws ApiException {
        if (state.postcomments.containsKey(request.getIntParam("postid", 0))) {
            return comments.editPost(request);
        }
        editable(requireUser(request), request);
        return postingInfo(Collections.<ThreadPrefix>emptyList());
    }

    /**
     * Multipart: the file part "attachment", params posthash (and forumid, threadid, postid, editpost,
     * poststarttime). Keeps the file (state.storeFile) as an attachment of the post that is then sent with that
     * posthash: {"attachmentid": N}. A guest is nopermission_loggedout. An article's (contenttypeid 18) and a new blog
     * entry's (15) go to CmsHandlers and BlogHandlers.
     */
    JsonElement manageAttach(ApiRequest request) throws ApiException {
        if (CmsHandlers.ARTICLE_CONTENT_TYPE.equals(request.getParam("contenttypeid"))) {
            return articles.manageAttach(request);
        }
        if (BlogHandlers.BLOG_CONTENT_TYPE.equals(request.getParam("contenttypeid"))) {
            return BlogHandlers.keepUpload(state, requireUser(request), request);
        }
        requireUser(request);
        JsonObject answer = new JsonObject();
        for (ApiRequest.Upload upload : request.getUploads()) {
            if ("attachment".equals(upload.name)) {
                Attachment a = new Attachment();
                a.attachmentid = nextAttachmentId();
                a.filename = upload.filename;
                a.filesize = upload.bytes.length;
                a.path = state.storeFile(upload);
                List<Attachment> list = pending.get(request.getParam("posthash"));
                if (list == null) {
                    list = new ArrayList<Attachment>();
                    pending.put(request.getParam("posthash"), list);
                }
                list.add(a);
                answer.addProperty("attachmentid", a.attachmentid);
            }
        }
        return answer;
    }

    /**
     * Params forumid, forumpass, subject, message (BB code), prefixid (one of the forum's, or none), taglist (not
     * kept), posthash. Starts the thread with its first post and the attachments of the posthash:
     * {"api_code":"redirect_postthanks"}. Refused (see the class): an empty subject, a short message, a post too
     * soon; and as newthread_newthread.
     */
    JsonElement postThread(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        Forum forum = openForPosting(request);
        String subject = request.getParam("subject", "").trim();
        if (subject.isEmpty()) {
            return refused(Codes.NOSUBJECT, null);
        }
        JsonObject refusal = refusal(user, request.getParam("message", ""));
        if (refusal != null) {
            return refusal;
        }
        ForumThread thread = new ForumThread();
        thread.threadid = ForumState.nextId(state.threads);
        thread.forumid = forum.forumid;
        thread.title = subject;
        thread.postuserid = user.userid;
        thread.dateline = ForumState.now();
        thread.prefixid = forum.prefix(request.getParam("prefixid", "")) == null ? null : request.getParam("prefixid");
        state.threads.put(thread.threadid, thread);
        addPost(user, thread, subject, request);
        return apiCode(Codes.REDIRECT_POSTTHANKS);
    }

    /**
     * Params threadid, forumpass, title, message (BB code), subscribed, posthash. Adds the post, with the
     * attachments of the posthash, at the end of the thread: {"api_code":"redirect_postthanks"}. Refused (see the
     * class): a short message, a post too soon; and as newreply_newreply.
     */
    JsonElement postReply(ApiRequest request) throws ApiException {
        if (isArticleThread(request)) {
            return articles.postReply(request);
        }
        User user = requireUser(request);
        ForumThread thread = replyTo(user, request);
        JsonObject refusal = refusal(user, request.getParam("message", ""));
        if (refusal != null) {
            return refusal;
        }
        addPost(user, thread, request.getParam("title"), request);
        return apiCode(Codes.REDIRECT_POSTTHANKS);
    }

    /**
     * Params postid, forumpass, title (the thread's new title; sent for a thread's first post), prefixid, message
     * (BB code), posthash. Saves the post's text (and the thread's title) and adds the attachments of the posthash:
     * {"api_code":"redirect_editthanks"}. Refused: an empty title, a short message; and as editpost_editpost. A
     * comment's is CommentHandlers'.
     */
    JsonElement updatePost(ApiRequest request) throws ApiException {
        if (state.postcomments.containsKey(request.getIntParam("postid", 0))) {
            return comments.updatePost(request);
        }
        Post post = editable(requireUser(request), request);
        String title = request.getParam("title");
        if (title != null && title.trim().isEmpty()) {
            return refused(Codes.NOSUBJECT, null);
        }
        JsonObject refusal = refusal(null, request.getParam("message", ""));
        if (refusal != null) {
            return refusal;
        }
        post.pagetext = request.getParam("message", "");
        if (title != null) {
            post.title = title.trim();
            state.threads.get(post.threadid).title = title.trim();
        }
        takeAttachments(post, request);
        return apiCode(Codes.REDIRECT_EDITTHANKS);
    }

    /**
     * Params pollid, and the chosen option numbers: optionnumber (a single choice poll) or optionnumber[N]=1 for
     * each (a multiple choice poll). Counts the member's vote: {"api_code":"redirect_pollvotethanks"}. A guest is
     * nopermission_loggedout; a member who voted already nopermission_loggedin; an unknown poll or option invalidid.
     */
    JsonElement votePoll(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        Poll poll = null;
        for (ForumThread t : state.threads.values()) {
            if (t.poll != null && t.poll.pollid == request.getIntParam("pollid", 0) && state.canSee(user, t)) {
                poll = t.poll;
            }
        }
        if (poll == null) {
            throw new ApiException(Codes.INVALIDID);
        }
        if (poll.votes.containsKey(user.userid)) {
            throw new ApiException(Codes.NOPERMISSION_LOGGEDIN);
        }
        List<Integer> chosen = new ArrayList<Integer>();
        if (request.getParam("optionnumber") != null) {
            chosen.add(request.getIntParam("optionnumber", 0));
        }
        for (ApiRequest.Param p : request.getParams()) {
            Matcher m = OPTION_NUMBER.matcher(p.name);
            if (poll.multiple && m.matches()) {
                chosen.add(Integer.parseInt(m.group(1)));
            }
        }
        if (chosen.isEmpty() || Collections.min(chosen) < 1 || Collections.max(chosen) > poll.options.size()) {
            throw new ApiException(Codes.INVALIDID);
        }
        poll.votes.put(user.userid, chosen);
        return apiCode(Codes.REDIRECT_POLLVOTETHANKS);
    }

    /**
     * The posting info as PostingInfoServerRequest reads it: {"response":{"posthash", "poststarttime",
     * "titleMaxChars" and "postMinChars" (the options titlemaxchars and postminchars), "prefixOptionGroups":
     * [{"label": group, "options": [{"value": prefixid, "title"}]}], "prefixRequired": false}}. No tags.
     */
    private JsonObject postingInfo(List<ThreadPrefix> prefixes) {
        Map<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
        for (ThreadPrefix p : prefixes) {
            if (!groups.containsKey(p.group)) {
                groups.put(p.group, new JsonArray());
            }
            JsonObject option = new JsonObject();
            option.addProperty("value", p.prefixid);
            option.addProperty("title", p.title);
            groups.get(p.group).add(option);
        }
        JsonArray prefixGroups = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("label", g.getKey());
            group.add("options", g.getValue());
            prefixGroups.add(group);
        }
        JsonObject response = new JsonObject();
        response.addProperty("posthash", state.newToken());
        response.addProperty("poststarttime", String.valueOf(ForumState.now()));
        response.addProperty("titleMaxChars", Integer.parseInt(state.options.get("titlemaxchars")));
        response.addProperty("postMinChars", Integer.parseInt(state.options.get("postminchars")));
        response.add("prefixOptionGroups", prefixGroups);
        response.addProperty("prefixRequired", false);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        return answer;
    }

    /** The forum of forumid, if new threads may go there (not a category, not a link). */
    private Forum openForPosting(ApiRequest request) throws ApiException {
        Forum forum = forums.openForum(request.getIntParam("forumid", 0), request);
        if (forum.category || forum.link != null) {
            throw new ApiException(Codes.FORUMCLOSED);
        }
        return forum;
    }

    /** Whether the call's thread holds an article's comments (CmsHandlers): a thread that lies in no forum. */
    private boolean isArticleThread(ApiRequest request) {
        ForumThread thread = state.threads.get(request.getIntParam("threadid", 0));
        return thread != null && !state.forums.containsKey(thread.forumid);
    }

    /** The thread of threadid, if the member may reply there. */
    private ForumThread replyTo(User user, ApiRequest request) throws ApiException {
        ForumThread thread = forums.openThread(request.getIntParam("threadid", 0), request);
        if (!thread.open && !state.canModerate(user)) {
            throw new ApiException(Codes.THREADCLOSED);
        }
        return thread;
    }

    /** The post of postid, if the member may edit it. */
    private Post editable(User user, ApiRequest request) throws ApiException {
        Post post = state.posts.get(request.getIntParam("postid", 0));
        if (post == null || !state.canSee(user, post)) {
            throw new ApiException(Codes.INVALIDID);
        }
        forums.openThread(post.threadid, request);
        if (post.userid != user.userid && !state.canModerate(user)) {
            throw new ApiException(Codes.NOPERMISSION_LOGGEDIN);
        }
        return post;
    }

    /**
     * The refusal of a message, or null: tooshort when its text outside quotes is shorter than the option
     * postminchars; postfloodcheck when the member (user; null: no check) posted less than the group's
     * floodchecktime ago.
     */
    private JsonObject refusal(User user, String message) {
        int min = Integer.parseInt(state.options.get("postminchars"));
        if (QUOTE.matcher(message).replaceAll("").trim().length() < min) {
            return refused(Codes.TOOSHORT, String.valueOf(min));
        }
        Usergroup group = user == null ? null : state.usergroups.get(user.usergroupid);
        if (group != null && group.floodchecktime > 0) {
            long last = 0;
            for (Post p : state.posts.values()) {
                if (p.userid == user.userid) {
                    last = Math.max(last, p.dateline);
                }
            }
            if (ForumState.now() - last < group.floodchecktime) {
                return refused(Codes.POSTFLOODCHECK, String.valueOf(group.floodchecktime));
            }
        }
        return null;
    }

    private void addPost(User user, ForumThread thread, String title, ApiRequest request) {
        Post post = new Post();
        post.postid = ForumState.nextId(state.posts);
        post.threadid = thread.threadid;
        post.userid = user.userid;
        post.title = title;
        post.pagetext = request.getParam("message", "");
        post.dateline = ForumState.now();
        takeAttachments(post, request);
        state.posts.put(post.postid, post);
    }

    private void takeAttachments(Post post, ApiRequest request) {
        List<Attachment> uploaded = pending.remove(request.getParam("posthash", ""));
        if (uploaded != null) {
            post.attachments.addAll(uploaded);
        }
    }

    private int nextAttachmentId() {
        int max = 0;
        for (Post p : state.posts.values()) {
            for (Attachment a : p.attachments) {
                max = Math.max(max, a.attachmentid);
            }
        }
        for (List<Attachment> list : pending.values()) {
            for (Attachment a : list) {
                max = Math.max(max, a.attachmentid);
            }
        }
        return max + 1;
    }

    private static JsonObject refused(String code, String extra) {
        JsonArray error = new JsonArray();
        error.add(code);
        if (extra != null) {
            error.add(extra);
        }
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject response = new JsonObject();
        response.add("errors", errors);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        return answer;
    }
}
