// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import java.util.ArrayList;
import java.util.List;

/**
 * A blog entry. Every member has one blog; its entries are the member's (userid).
 */
public class BlogEntry {

    public static final String PUBLISHED = "visible";
    public static final String DRAFT = "draft";
    /** To be published at dateline. */
    public static final String PENDING = "pending";

    public int blogid;
    public int userid;
    public String title;
    /** BB code. */
    public String pagetext;
    /** Unix seconds: when it was (or is to be) published. */
    public long dateline;
    public String state = PUBLISHED;
    public boolean allowcomments = true;
    public int views;
    public List<Integer> categoryids = new ArrayList<Integer>();
    public List<String> tags = new ArrayList<String>();
    public List<Attachment> attachments = new ArrayList<Attachment>();

    /** The state the app reads: pending turns published once its date has come. */
    public String status() {
        return PENDING.equals(state) && dateline <= ForumState.now() ? PUBLISHED : state;
    }

    public boolean isPublished() {
        return PUBLISHED.equals(status());
    }
}
