// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

/**
 * A comment on a blog entry (blogid).
 */
public class BlogComment {

    public int blogtextid;
    public int blogid;
    public int userid;
    /** BB code. */
    public String pagetext;
    /** Unix seconds. */
    public long dateline;
}
