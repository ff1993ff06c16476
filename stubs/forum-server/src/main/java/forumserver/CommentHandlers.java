// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments under forum posts, as nodes: get_nodeinfo (how many) and node.listNodeContent (a page of them). A
 * refused node call answers {"errors": [code]}, which is how the app's node requests read a refusal.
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
        result.addProperty("totalcount", commentsOf(nodeId).size());
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    /**
     * Params parentid (a post), page, perpage (PER_PAGE when none), depth. One page of the post's comments, oldest
     * first, by node id: {"NODEID": {nodeid, parentid, userid, authorname, description (the text), publishdate,
     * content: {rawtext, avatar: {avatarpath}, permissions: {canedit, canremove (1 or 0), can_flag}}}, ...};
     * the writer may edit and remove a comment, a moderator remove it, a member report it. No such post:
     * {"errors": ["invalidid"]}.
     */
    JsonElement listNodeContent(ApiRequest request) {
        int parentId = request.getIntParam("parentid", 0);
        if (!state.posts.containsKey(parentId)) {
            return errors(Codes.INVALIDID);
        }
        User user = request.getUser();
        Page<PostComment> page = Page.of(commentsOf(parentId), request.getIntParam("page", 1),
                request.getIntParam("perpage", PER_PAGE));
        JsonObject answer = new JsonObject();
        for (PostComment c : page.items) {
            User author = state.getUser(c.userid);
            boolean own = user != null && user.userid == c.userid;
            JsonObject permissions = new JsonObject();
            permissions.addProperty("canedit", own ? 1 : 0);
            permissions.addProperty("canremove", own || state.canModerate(user) ? 1 : 0);
            permissions.addProperty("can_flag", user != null);
            JsonObject avatar = new JsonObject();
            avatar.addProperty("avatarpath", author.avatarUrl());
            JsonObject content = new JsonObject();
            content.addProperty("rawtext", c.rawtext);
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

    private List<PostComment> commentsOf(int postId) {
        List<PostComment> list = new ArrayList<PostComment>();
        for (PostComment c : state.postcomments.values()) {
            if (c.parentid == postId) {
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
