// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

/**
 * A message that a member (postuserid) left on a member's profile (userid).
 */
public class VisitorMessage {

    public int vmid;
    /** The member whose profile it is on. */
    public int userid;
    /** The member who wrote it. */
    public int postuserid;
    public String pagetext;
    /** Unix seconds. */
    public long dateline;
    /** Whether the profile's member has seen it (dismiss_notificationvisitormessage); a new one is unread. */
    public boolean read;
}
