// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import java.util.ArrayList;
import java.util.List;

/**
 * One member's copy of a private message: a sent message is one copy in the sender's sent items and one in each
 * recipient's inbox, each with its own pmid, folder and read flag.
 */
public class PrivateMessage {

    public static final int INBOX = 0;
    public static final int SENT = -1;

    public int pmid;
    /** The member whose folders hold this copy. */
    public int userid;
    /** INBOX, SENT, or one of the owner's own folders (User.pmfolders). */
    public int folderid;
    public int fromuserid;
    public List<Integer> touserids = new ArrayList<Integer>();
    public String title;
    /** BB code. */
    public String message;
    /** Unix seconds. */
    public long dateline;
    /** Whether the owner has read it (a sent copy is read). */
    public boolean read;
}
