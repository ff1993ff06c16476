// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

/**
 * A blog category: site-wide (userid 0) or one member's own.
 */
public class BlogCategory {

    public int blogcategoryid;
    public int userid;
    public String title;
}
