// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import java.util.ArrayList;
import java.util.List;

/** A thread; its posts are the Posts with its threadid. visible false = awaiting approval; deleted = soft deleted. */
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
    public boolean deleted;
    public int views;
    /** The thread's tags (the home search's by tag). */
    public List<String> tags = new ArrayList<String>();
    /** The id of its forum's prefix it carries (Forum.prefixes), or null. */
    public String prefixid;
    /** Its poll, or null. */
    public Poll poll;
}
