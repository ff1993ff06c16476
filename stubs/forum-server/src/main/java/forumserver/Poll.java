// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The poll of a thread (ForumThread.poll). Its options are numbered from 1 in the order listed; votes holds, per
 * member's user id, the option numbers that member chose (one, or several in a multiple choice poll).
 */
public class Poll {

    public int pollid;
    public String question;
    public List<String> options = new ArrayList<String>();
    public boolean multiple;
    public boolean active = true;
    public Map<Integer, List<Integer>> votes = new LinkedHashMap<Integer, List<Integer>>();

    /** The votes for option number n (from 1). */
    public int votesFor(int n) {
        int count = 0;
        for (List<Integer> chosen : votes.values()) {
            if (chosen.contains(n)) {
                count++;
            }
        }
        return count;
    }
}
