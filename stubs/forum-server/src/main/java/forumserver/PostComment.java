// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

/**
 * A comment under a forum post: a node whose parent node is the post (the app lists them with
 * node.listNodeContent). Comment node ids are apart from post ids.
 */
public class PostComment {

    public int nodeid;
    /** The post it is under. */
    public int parentid;
    public int userid;
    public String rawtext;
    /** Unix seconds. */
    public long publishdate;
}
