// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

public class Post {

    public int postid;
    public int threadid;
    public int userid;
    public String title;
    /** BB code. */
    public String pagetext;
    /** Unix seconds. */
    public long dateline;
    public boolean visible = true;
}
