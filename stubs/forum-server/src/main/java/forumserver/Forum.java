// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import java.util.ArrayList;
import java.util.List;

/**
 * A forum; parentid -1 for a top-level one, else the forum it is a subforum of. A non-empty password closes it to
 * whoever does not send it. A category only groups its subforums; a link forum (link set) opens that URL.
 */
public class Forum {

    public int forumid;
    public String title;
    public String description;
    public int parentid = -1;
    public int displayorder;
    public String password;
    public boolean category;
    public String link;
    /** The prefixes a new thread may carry, in the order offered. */
    public List<ThreadPrefix> prefixes = new ArrayList<ThreadPrefix>();

    public boolean hasPassword() {
        return password != null && password.length() > 0;
    }

    /** The forum's prefix with that id, or null. */
    public ThreadPrefix prefix(String prefixid) {
        for (ThreadPrefix p : prefixes) {
            if (p.prefixid.equals(prefixid)) {
                return p;
            }
        }
        return null;
    }
}
