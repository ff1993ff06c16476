// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments under forum posts, as nodes: get_nodeinfo (how many), node.listNodeContent (a page of them, of a post or
 * of all the posts of a thread) and content_text.add (a new one). A refused node call answers {"errors": [code]},
 * which is how the app's node requests read a refusal. The app edits a comment as it edits a post: PostingHandlers
 * hands editpost_editpost and edit_updatepost of a comment's id to editPost and updatePost here.
 */
public class CommentHandlers extends HandlerArea {

    /** The page size when the call sends no perpage (the app's comment list counts 20 a page). */
    static final int PER_PAGE = 20;

    public CommentHandlers(ForumState state) {
        super(state);
    }

    @Override
    public void register(ApiHandler api) {
        api.register("get_nodeinfo", this::nodeInfo);
        api.register("node.listNodeContent", this::listNodeContent);
        api.register("content_text.add", this::add);
    }

    /**
     * Params nodeid (a post). Answers {"result": {"nodeid", "totalcount" (its comments)}}; no such post:
     * {"errors": ["invalidid"]}.
     */
    JsonElement nodeInfo(ApiRequest request) {
        int nodeId = request.getIntParam("nodeid", 0);
        if (!state.posts.containsKey(nodeId)) {
            return errors(Codes.INVALIDID);
        }
        JsonObject result = new JsonObject();
        result.addProperty("nodeid", String.valueOf(nodeId));
        result.addProperty("totalcount", commentsOf(nodeId, request.getUser()).size());
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    /**
     * Params parentid, depth (1: parentid is a post; 2: a thread, whose posts' comments are listed), page, perpage
     * (PER_PAGE when none). One page of the comments the member sees, oldest first, by node id: {"NODEID": {nodeid,
     * parentid (the post), userid, authorname, description (the text), publishdate, content: {rawtext, avatar:
     * {avatarpath}, permissions: {canedit, canremove (1 or 0), can_flag}, deleteusername (of a deleted one, which
     * only moderators see)}}, ...}; the writer and moderators may edit a comment, moderators remove it
     * (inlinemod_dodeletepost), a member report it. No such post or thread: {"errors": ["invalidid"]}.
     */
    JsonElement listNodeContent(ApiRequest request) {
        int parentId = request.getIntParam("parentid", 0);
        User user = request.getUser();
        List<PostComment> comments;
        if (request.getIntParam("depth", 1) >= 2) {
            if (!state.threads.containsKey(parentId)) {
                return errors(Codes.INVALIDID);
            }
            comments = new ArrayList<PostComment>();
            for (Post p : state.postsOf(parentId, user)) {
                comments.addAll(commentsOf(p.postid, user));
            }
        } else {
            if (!state.posts.containsKey(parentId)) {
                return errors(Codes.INVALIDID);
            }
            comments = commentsOf(parentId, user);
        }
        Page<PostComment> page = Page.of(comments, request.getIntParam("page", 1),
                request.getIntParam("perpage", PER_PAGE));
        JsonObject answer = new JsonObject();
        for (PostComment c : page.items) {
            User author = state.getUser(c.userid);
            boolean own = user != null && user.userid == c.userid;
            JsonObject permissions = new JsonObject();
            permissions.addProperty("canedit", own || state.canModerate(user) ? 1 : 0);
            permissions.addProperty("canremove", state.canModerate(user) ? 1 : 0);
            permissions.addProperty("can_flag", user != null);
            JsonObject avatar = new JsonObject();
            avatar.addProperty("avatarpath", author.avatarUrl());
            JsonObject content = new JsonObject();
            content.addProperty("rawtext", c.rawtext);
            if (c.deleted) {
                content.addProperty("deleteusername", state.getUser(c.deletedby).username);
            }
            content.add("avatar", avatar);
            content.add("permissions", permissions);
            JsonObject node = new JsonObject();
            node.addProperty("nodeid", String.valueOf(c.nodeid));
            node.addProperty("parentid", String.valueOf(c.parentid));
            node.addProperty("userid", String.valueOf(c.userid));
            node.addProperty("authorname", author.username);
            node.addProperty("description", c.rawtext);
            node.addProperty("publishdate", c.publishdate);
            node.add("content", content);
            answer.add(String.valueOf(c.nodeid), node);
        }
        return answer;
    }

    /**
     * Params data[parentid] (a post), data[rawtext], options[skipUpdateLastContent]. Adds the member's comment under
     * the post: {"result": nodeid}. A guest: {"errors": ["nopermission_loggedout"]}; no such post:
     * {"errors": ["invalidid"]}.
     */
    JsonElement add(ApiRequest request) {
        User user = request.getUser();
        if (user == null) {
            return errors(Codes.NOPERMISSION_LOGGEDOUT);
        }
        Post post = state.posts.get(request.getIntParam("data[parentid]", 0));
        if (post == null || !state.canSee(user, post)) {
            return errors(Codes.INVALIDID);
        }
        PostComment c = new PostComment();
        c.nodeid = ForumState.nextId(state.postcomments);
        c.parentid = post.postid;
        c.userid = user.userid;
        c.rawtext = request.getParam("data[rawtext]", "").trim();
        c.publishdate = ForumState.now();
        state.postcomments.put(c.nodeid, c);
        JsonObject answer = new JsonObject();
        answer.addProperty("result", c.nodeid);
        return answer;
    }

    /**
     * editpost_editpost of a comment: params postid (the comment's node id), forumpass. The posting info of its edit:
     * {"response":{"posthash","poststarttime"}}. Only its writer or a moderator may edit it (else
     * nopermission_loggedin); a guest is nopermission_loggedout.
     */
    JsonElement editPost(ApiRequest request) throws ApiException {
        editable(request);
        JsonObject response = new JsonObject();
        response.addProperty("posthash", state.newToken());
        response.addProperty("poststarttime", String.valueOf(ForumState.now()));
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        return answer;
    }

    /**
     * edit_updatepost of a comment: params postid (the comment's node id), message (its new text), posthash. Saves
     * the text: {"api_code":"redirect_editthanks"}. Refused as editPost.
     */
    JsonElement updatePost(ApiRequest request) throws ApiException {
        editable(request).rawtext = request.getParam("message", "").trim();
        return apiCode(Codes.REDIRECT_EDITTHANKS);
    }

    /** The comment of param postid, if the member may edit it. */
    private PostComment editable(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        PostComment comment = state.postcomments.get(request.getIntParam("postid", 0));
        if (comment.userid != user.userid && !state.canModerate(user)) {
            throw new ApiException(Codes.NOPERMISSION_LOGGEDIN);
        }
        return comment;
    }

    /** The comments under the post that the member sees (moderators also the deleted ones), oldest first. */
    private List<PostComment> commentsOf(int postId, User user) {
        List<PostComment> list = new ArrayList<PostComment>();
        for (PostComment c : state.postcomments.values()) {
            if (c.parentid == postId && (!c.deleted || state.canModerate(user))) {
                list.add(c);
            }
        }
        return list;
    }

    private static JsonObject errors(String code) {
        JsonArray errors = new JsonArray();
        errors.add(code);
        JsonObject answer = new JsonObject();
        answer.add("errors", errors);
        return answer;
    }
}
