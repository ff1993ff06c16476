// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import java.util.ArrayList;
import java.util.List;

/** A post of a thread. visible false = awaiting approval; deleted = soft deleted (by the member deletedby). */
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
    public boolean deleted;
    public int deletedby;
    public List<Attachment> attachments = new ArrayList<Attachment>();
}
