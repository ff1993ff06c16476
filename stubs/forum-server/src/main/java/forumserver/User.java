// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A member. Seeded with a plain password; members who register later keep only the MD5 they sent.
 */
public class User {

    public int userid;
    public String username;
    public String password;
    public String passwordmd5;
    public String email;
    public int usergroupid;
    public String usertitle;
    /** Unix seconds. */
    public long joindate;
    public long lastactivity;
    /** Whether the member is subject to the privacy consent (eustatus 0/1) or not (eustatus 2). */
    public boolean eu;
    public Boolean privacyconsent;
    /** Ignored user ids, space separated. */
    public String ignorelist = "";
    /** Friends' user ids; a friendship is held on both sides. */
    public List<Integer> buddies = new ArrayList<Integer>();
    /** Friend requests to this member that wait for an answer: the user ids of the members who sent them. */
    public List<Integer> friendrequests = new ArrayList<Integer>();
    /** The member's own private message folders: folder id (1, 2, ...) to name. */
    public Map<Integer, String> pmfolders = new LinkedHashMap<Integer, String>();
    /** The avatar's path under the forum URL (an upload); null shows the placeholder picture. */
    public String avatarurl;
    /** BB code shown under the member's posts. */
    public String signature;
    /** Forum ids and thread ids the member subscribed to. */
    public List<Integer> subscribedforums = new ArrayList<Integer>();
    public List<Integer> subscribedthreads = new ArrayList<Integer>();
    /** Per thread id, the highest post id the member has seen (show_thread); posts after it are unread. */
    public Map<Integer, Integer> lastreadpost = new HashMap<Integer, Integer>();
    /** Birth date, YYYY-MM-DD; null for seeded members. */
    public String birthday;
    /** The parent's e-mail address given at registration (members under Registration.parentemailage). */
    public String parentemail;
    public boolean coppauser;
    /** Custom profile field values by ProfileField.profilefieldname: the text, or the chosen option keys. */
    public Map<String, List<String>> userfields = new LinkedHashMap<String, List<String>>();
    /** The reason a moderator gave when banning the member (ban_user). */
    public String banreason;
    /** The Facebook user id this member signs in with (login_facebook); null when no Facebook account is linked. */
    public String fbuserid;

    /**
     * The app sends md5 of the password with non-ASCII characters as HTML entities at login, and plain md5 at
     * registration: both match.
     */
    public boolean passwordMatches(String md5) {
        if (md5 == null) {
            return false;
        }
        if (password != null && (md5.equals(Md5.hex(password)) || md5.equals(Md5.ofHtmlEntities(password)))) {
            return true;
        }
        return md5.equals(passwordmd5);
    }

    public String avatarUrl() {
        return avatarurl != null ? avatarurl : FileHandler.PLACEHOLDER;
    }

    /** 2 = no consent needed, 1 = consent given, 0 = consent needed and not given. */
    public int eustatus() {
        return !eu ? 2 : Boolean.TRUE.equals(privacyconsent) ? 1 : 0;
    }
}
