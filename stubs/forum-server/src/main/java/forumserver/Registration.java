// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum's registration settings (data file key "registration"). The custom profile fields are
 * ForumState.profilefields.
 */
public class Registration {

    public String forumrules = "";
    /** Shown in place of the forum rules where COPPA applies (an answer's useCoppa 1 or 2). */
    public String copparules = "";
    /** The forum's COPPA setting: 0 off, 1 members under 13 give a parent's e-mail, 2 members under 13 are refused. */
    public int usecoppa;
    /** Members younger than this (in years) give a parent's e-mail address; 0 = none does. */
    public int parentemailage;
    /** Whether new members are asked to agree to the privacy policy. */
    public boolean privacy;
    public int minuserlength = 1;
    public int maxuserlength = 100;
    /** Addresses at these domains get an activation e-mail first: register_addmember answers registeremail. */
    public List<String> verifyemaildomains = new ArrayList<String>();
    /** Addresses at these domains wait for a moderator: register_addmember answers moderateuser. */
    public List<String> moderatedomains = new ArrayList<String>();
    /** The usergroups of new members: active, waiting for e-mail confirmation, waiting for a moderator. */
    public int usergroupid = 2;
    public int verifyusergroupid = 2;
    public int moderateusergroupid = 2;
}
