// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

public class ForumThread {

    public int threadid;
    public int forumid;
    public String title;
    public int postuserid;
    /** Unix seconds. */
    public long dateline;
    public boolean open = true;
    public boolean sticky;
    public boolean visible = true;
    public int views;
}
