// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import java.util.ArrayList;
import java.util.List;

/**
 * A notification for the member userid: type is the app's notification id ("Reply", "Quote", "Flag",
 * "ThreadComment", ...); what it is about: a thread, post or comment, or a visitor message on vmuserid's profile;
 * fromuserids did it. A Flag (report) has a reason and can be closed. dismiss_notification removes it.
 */
public class Notification {

    public int notificationid;
    public int userid;
    public String type;
    public int threadid;
    public int postid;
    public int commentid;
    public int vmuserid;
    public List<Integer> fromuserids = new ArrayList<Integer>();
    public String reason;
    public boolean closed;
    /** Unix seconds. */
    public long dateline;
}
