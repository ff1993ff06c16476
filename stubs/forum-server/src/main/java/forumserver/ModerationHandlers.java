// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Moderation: the inline moderation of threads (inlinemod_open, _close, _stick, _unstick, _approvethread,
 * _unapprovethread, _dodeletethreads, _undeletethread, _spamthread then _dodeletespam, _domovethreads) and
 * posting_copythread; of posts (inlinemod_dodeletepost, _undeletepost, _approvepost, _unapprovepost,
 * _approveattachments, _unapproveattachments, _domovepost, _docopypost); and banning a member
 * (check_permissionbanuser, banned_usergroup, ban_user, check_userbanned). Members whose usergroup moderates
 * (Usergroup.canmoderate) may; other members are refused with the code the app maps for the action, guests with
 * nopermission_loggedout.
 */
public class ModerationHandlers extends HandlerArea {

    public ModerationHandlers(ForumState state) {
        super(state);
    }

    @Override
    public void register(ApiHandler api) {
        String openClose = Codes.YOU_DO_NOT_HAVE_PERMISSION_TO_OPENCLOSE_THREADS;
        String stick = Codes.YOU_DO_NOT_HAVE_PERMISSION_TO_STICKUNSTICK_THREADS;
        String approve = Codes.YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_MODERATED_THREADS_AND_POSTS;
        String delete = Codes.YOU_DO_NOT_HAVE_PERMISSION_TO_DELETE_THREADS_AND_POSTS;
        String undelete = Codes.YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_DELETED_THREADS_AND_POSTS;
        api.register("inlinemod_open", r -> threads(r, openClose, t -> t.open = true, Codes.REDIRECT_INLINE_OPENED));
        api.register("inlinemod_close", r -> threads(r, openClose, t -> t.open = false, Codes.REDIRECT_INLINE_CLOSED));
        api.register("inlinemod_stick", r -> threads(r, stick, t -> t.sticky = true, Codes.REDIRECT_INLINE_STUCK));
        api.register("inlinemod_unstick", r -> threads(r, stick, t -> t.sticky = false, Codes.REDIRECT_INLINE_UNSTUCK));
        api.register("inlinemod_approvethread",
                r -> threads(r, approve, t -> t.visible = true, Codes.REDIRECT_INLINE_APPROVEDTHREADS));
        api.register("inlinemod_unapprovethread",
                r -> threads(r, approve, t -> t.visible = false, Codes.REDIRECT_INLINE_UNAPPROVEDTHREADS));
        api.register("inlinemod_dodeletethreads", r -> threads(r, delete, t -> t.deleted = true, Codes.REDIRECT_INLINE_DELETED));
        api.register("inlinemod_undeletethread", r -> threads(r, undelete, t -> t.deleted = false, Codes.REDIRECT_INLINE_UNDELETED));
        api.register("inlinemod_spamthread", this::spamThread);
        api.register("inlinemod_dodeletespam", r -> threads(r, delete, t -> t.deleted = true, Codes.REDIRECT_INLINE_DELETED));
        api.register("inlinemod_domovethreads", this::moveThreads);
        api.register("posting_copythread", this::copyThread);

        api.register("inlinemod_dodeletepost", r -> deleteComments(r, delete) ? apiCode(Codes.REDIRECT_INLINE_DELETEDPOSTS)
                : posts(r, delete, (p, u) -> {
                    p.deleted = true;
                    p.deletedby = u.userid;
                }, Codes.REDIRECT_INLINE_DELETEDPOSTS));
        api.register("inlinemod_undeletepost", r -> posts(r, undelete, (p, u) -> {
            p.deleted = false;
            p.deletedby = 0;
        }, Codes.REDIRECT_INLINE_UNDELETEDPOSTS));
        api.register("inlinemod_approvepost", r -> posts(r, approve, (p, u) -> p.visible = true, Codes.REDIRECT_INLINE_APPROVEDPOSTS));
        api.register("inlinemod_unapprovepost", r -> posts(r, approve, (p, u) -> p.visible = false, Codes.REDIRECT_INLINE_UNAPPROVEDPOSTS));
        api.register("inlinemod_approveattachments", r -> posts(r, approve, (p, u) -> {
            for (Attachment a : p.attachments) {
                a.visible = true;
            }
        }, Codes.REDIRECT_INLINE_APPROVEDATTACHMENTS));
        api.register("inlinemod_unapproveattachments", r -> posts(r, approve, (p, u) -> {
            for (Attachment a : p.attachments) {
                a.visible = false;
            }
        }, Codes.REDIRECT_INLINE_UNAPPROVEDATTACHMENTS));
        api.register("inlinemod_domovepost", r -> postsToThread(r, true));
        api.register("inlinemod_docopypost", r -> postsToThread(r, false));

        api.register("check_permissionbanuser", this::checkPermissionBanUser);
        api.register("banned_usergroup", this::bannedUsergroup);
        api.register("ban_user", this::banUser);
        api.register("check_userbanned", this::checkUserBanned);
    }

    /**
     * inlinemod_open, _close, _stick, _unstick, _approvethread, _unapprovethread, _dodeletethreads, _undeletethread
     * and _dodeletespam (the second stage of deleting as spam): param threadids (comma separated). Changes each of
     * the threads and answers the action's code, e.g. {"api_code":"redirect_inline_closed"}. A member who does not
     * moderate gets the action's refusal (e.g. you_do_not_have_permission_to_openclose_threads); ids of no thread are
     * you_did_not_select_any_valid_threads.
     */
    JsonElement threads(ApiRequest request, String refusal, Consumer<ForumThread> action, String code) throws ApiException {
        for (ForumThread t : selectedThreads(request, refusal)) {
            action.accept(t);
        }
        return apiCode(code);
    }

    /**
     * inlinemod_spamthread, the first stage of deleting threads as spam: param threadids. Checks the member and the
     * threads as inlinemod_dodeletespam does and changes nothing: {"result":true}. The app then sends
     * inlinemod_dodeletespam with the same ids.
     */
    JsonElement spamThread(ApiRequest request) throws ApiException {
        selectedThreads(request, Codes.YOU_DO_NOT_HAVE_PERMISSION_TO_DELETE_THREADS_AND_POSTS);
        JsonObject answer = new JsonObject();
        answer.addProperty("result", true);
        return answer;
    }

    /**
     * Params threadids, destforumid. Moves the threads into the forum: {"api_code":"redirect_inline_moved"}. A member
     * who does not moderate is nopermission_loggedin; a forum that takes no threads (none, a category, a link) is
     * invalidid.
     */
    JsonElement moveThreads(ApiRequest request) throws ApiException {
        List<ForumThread> threads = selectedThreads(request, Codes.NOPERMISSION_LOGGEDIN);
        Forum dest = destForum(request);
        for (ForumThread t : threads) {
            t.forumid = dest.forumid;
        }
        return apiCode(Codes.REDIRECT_INLINE_MOVED);
    }

    /**
     * Params threadid, destforumid. A copy of the thread with copies of all its posts in the forum:
     * {"api_code":"redirect_threadcopied"}. The thread's own forum is thread_is_already_in_the_forum; an unknown
     * thread or a forum that takes no threads invalidid; a member who does not moderate nopermission_loggedin.
     */
    JsonElement copyThread(ApiRequest request) throws ApiException {
        moderator(request, Codes.NOPERMISSION_LOGGEDIN);
        ForumThread thread = state.threads.get(request.getIntParam("threadid", 0));
        Forum dest = destForum(request);
        if (thread == null) {
            throw new ApiException(Codes.INVALIDID);
        }
        if (thread.forumid == dest.forumid) {
            throw new ApiException(Codes.THREAD_IS_ALREADY_IN_THE_FORUM);
        }
        ForumThread copy = newThread(dest.forumid, thread.title, thread.postuserid, thread.dateline);
        copy.open = thread.open;
        copy.sticky = thread.sticky;
        copy.visible = thread.visible;
        copy.deleted = thread.deleted;
        for (Post p : new ArrayList<Post>(state.posts.values())) {
            if (p.threadid == thread.threadid) {
                copyPost(p, copy.threadid);
            }
        }
        return apiCode(Codes.REDIRECT_THREADCOPIED);
    }

    /**
     * inlinemod_dodeletepost, _undeletepost, _approvepost, _unapprovepost, _approveattachments (all the post's
     * attachments) and _unapproveattachments: param postids (comma separated; ids of no post, such as the comments'
     * ids the app sends with the posts, are passed over, but inlinemod_dodeletepost deletes those comments, see
     * deleteComments). Changes each of the posts and answers the action's code, e.g.
     * {"api_code":"redirect_inline_deletedposts"}. A member who does not moderate gets the action's refusal; no post
     * among the ids is no_applicable_posts_selected.
     */
    JsonElement posts(ApiRequest request, String refusal, BiConsumer<Post, User> action, String code) throws ApiException {
        User user = moderator(request, refusal);
        for (Post p : selectedPosts(request)) {
            action.accept(p, user);
        }
        return apiCode(code);
    }

    /**
     * inlinemod_domovepost (move) and inlinemod_docopypost: params postids, destforumid, title. A new thread with that
     * title in the forum, started by the first post's author, takes the posts (a thread left without posts is
     * removed), or copies of them: {"api_code":"redirect_inline_moved"}, or "redirect_inline_copiedposts". A member
     * who does not moderate is nopermission_loggedin; a forum that takes no threads invalidid.
     */
    JsonElement postsToThread(ApiRequest request, boolean move) throws ApiException {
        moderator(request, Codes.NOPERMISSION_LOGGEDIN);
        List<Post> posts = selectedPosts(request);
        Forum dest = destForum(request);
        Collections.sort(posts, (a, b) -> a.dateline != b.dateline
                ? Long.compare(a.dateline, b.dateline) : Integer.compare(a.postid, b.postid));
        Post first = posts.get(0);
        ForumThread thread = newThread(dest.forumid, request.getParam("title"), first.userid, first.dateline);
        List<Integer> sources = new ArrayList<Integer>();
        for (Post p : posts) {
            if (move) {
                sources.add(p.threadid);
                p.threadid = thread.threadid;
            } else {
                copyPost(p, thread.threadid);
            }
        }
        for (int source : sources) {
            if (state.postsOf(source, request.getUser()).isEmpty()) {
                state.threads.remove(source);
            }
        }
        return apiCode(move ? Codes.REDIRECT_INLINE_MOVED : Codes.REDIRECT_INLINE_COPIEDPOSTS);
    }

    /**
     * Param permission: adminpermissions (the member's usergroup uses the admin control panel) or
     * moderatorpermissions (it moderates, and so may ban). Answers {"response":{"haspermission":bool}}, false for a
     * guest.
     */
    JsonElement checkPermissionBanUser(ApiRequest request) {
        User user = request.getUser();
        Usergroup group = user == null ? null : state.usergroups.get(user.usergroupid);
        boolean has = group != null
                && ("adminpermissions".equals(request.getParam("permission")) ? group.admincp : group.canmoderate);
        JsonObject response = new JsonObject();
        response.addProperty("haspermission", has);
        return response(response);
    }

    /** No params. The usergroups members can be banned to: {"response":{"usergroups":[{"usergroupid","title"}, ...]}}. */
    JsonElement bannedUsergroup(ApiRequest request) {
        JsonArray groups = new JsonArray();
        for (Usergroup g : state.usergroups.values()) {
            if (g.banned) {
                JsonObject o = new JsonObject();
                o.addProperty("usergroupid", g.usergroupid);
                o.addProperty("title", g.title);
                groups.add(o);
            }
        }
        JsonObject response = new JsonObject();
        response.add("usergroups", groups);
        return response(response);
    }

    /**
     * Params userids (comma separated), usergroupid, reason. Moves the members into the banned usergroup, keeping the
     * reason: {"api_code":"redirect_banned"}. A member who does not moderate is nopermission_loggedin; a usergroup
     * that is not a banned one, or no known member, invalidid.
     */
    JsonElement banUser(ApiRequest request) throws ApiException {
        moderator(request, Codes.NOPERMISSION_LOGGEDIN);
        Usergroup group = state.usergroups.get(request.getIntParam("usergroupid", 0));
        List<User> users = new ArrayList<User>();
        for (int id : ids(request, "userids")) {
            if (state.getUser(id) != null) {
                users.add(state.getUser(id));
            }
        }
        if (group == null || !group.banned || users.isEmpty()) {
            throw new ApiException(Codes.INVALIDID);
        }
        for (User u : users) {
            u.usergroupid = group.usergroupid;
            u.banreason = request.getParam("reason");
        }
        return apiCode(Codes.REDIRECT_BANNED);
    }

    /** Param userid. Whether the member's usergroup is a banned one: {"response":{"banned":bool}}; no such member is invalidid. */
    JsonElement checkUserBanned(ApiRequest request) throws ApiException {
        User user = state.getUser(request.getIntParam("userid", 0));
        if (user == null) {
            throw new ApiException(Codes.INVALIDID);
        }
        Usergroup group = state.usergroups.get(user.usergroupid);
        JsonObject response = new JsonObject();
        response.addProperty("banned", group != null && group.banned);
        return response(response);
    }

    /**
     * inlinemod_dodeletepost deletes the comments under posts (PostComment) among param postids too, for a moderator
     * (else the refusal): they stay, shown only to moderators. Answers whether the ids were of comments only.
     */
    private boolean deleteComments(ApiRequest request, String refusal) throws ApiException {
        boolean comments = false;
        boolean posts = false;
        for (int id : ids(request, "postids")) {
            PostComment comment = state.postcomments.get(id);
            if (comment != null) {
                comment.deleted = true;
                comment.deletedby = moderator(request, refusal).userid;
                comments = true;
            } else {
                posts |= state.posts.containsKey(id);
            }
        }
        return comments && !posts;
    }

    /** The signed-in member if their usergroup moderates; a guest is nopermission_loggedout, others get the refusal. */
    private User moderator(ApiRequest request, String refusal) throws ApiException {
        User user = requireUser(request);
        if (!state.canModerate(user)) {
            throw new ApiException(refusal);
        }
        return user;
    }

    private List<ForumThread> selectedThreads(ApiRequest request, String refusal) throws ApiException {
        moderator(request, refusal);
        List<ForumThread> threads = new ArrayList<ForumThread>();
        for (int id : ids(request, "threadids")) {
            if (state.threads.containsKey(id)) {
                threads.add(state.threads.get(id));
            }
        }
        if (threads.isEmpty()) {
            throw new ApiException(Codes.YOU_DID_NOT_SELECT_ANY_VALID_THREADS);
        }
        return threads;
    }

    private List<Post> selectedPosts(ApiRequest request) throws ApiException {
        List<Post> posts = new ArrayList<Post>();
        for (int id : ids(request, "postids")) {
            if (state.posts.containsKey(id)) {
                posts.add(state.posts.get(id));
            }
        }
        if (posts.isEmpty()) {
            throw new ApiException(Codes.NO_APPLICABLE_POSTS_SELECTED);
        }
        return posts;
    }

    /** The forum of param destforumid, if it takes threads. */
    private Forum destForum(ApiRequest request) throws ApiException {
        Forum forum = state.forums.get(request.getIntParam("destforumid", 0));
        if (forum == null || forum.category || forum.link != null) {
            throw new ApiException(Codes.INVALIDID);
        }
        return forum;
    }

    private static List<Integer> ids(ApiRequest request, String name) {
        List<Integer> ids = new ArrayList<Integer>();
        for (String id : request.getParam(name, "").split(",")) {
            try {
                ids.add(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                // not an id
            }
        }
        return ids;
    }

    private ForumThread newThread(int forumId, String title, int userId, long dateline) {
        ForumThread t = new ForumThread();
        t.threadid = ForumState.nextId(state.threads);
        t.forumid = forumId;
        t.title = title;
        t.postuserid = userId;
        t.dateline = dateline;
        state.threads.put(t.threadid, t);
        return t;
    }

    /** A copy of the post (and of its attachments, under new ids) in the thread. */
    private void copyPost(Post post, int threadId) {
        int attachmentId = 0;
        for (Post p : state.posts.values()) {
            for (Attachment a : p.attachments) {
                attachmentId = Math.max(attachmentId, a.attachmentid);
            }
        }
        Post copy = new Post();
        copy.postid = ForumState.nextId(state.posts);
        copy.threadid = threadId;
        copy.userid = post.userid;
        copy.title = post.title;
        copy.pagetext = post.pagetext;
        copy.dateline = post.dateline;
        copy.visible = post.visible;
        copy.deleted = post.deleted;
        copy.deletedby = post.deletedby;
        for (Attachment a : post.attachments) {
            Attachment c = new Attachment();
            c.attachmentid = ++attachmentId;
            c.filename = a.filename;
            c.filesize = a.filesize;
            c.path = a.path;
            c.visible = a.visible;
            copy.attachments.add(c);
        }
        state.posts.put(copy.postid, copy);
    }

    private static JsonObject response(JsonObject response) {
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        return answer;
    }
}
