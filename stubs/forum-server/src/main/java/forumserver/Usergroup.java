// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

public class Usergroup {

    public int usergroupid;
    public String title;
    /**
     * Members of the group moderate every forum (see, approve, delete, move threads and posts); no one may put them
     * on an ignore list.
     */
    public boolean canmoderate;
    /** Seconds a member of the group waits between two posts (postfloodcheck); 0: no wait. */
    public int floodchecktime;
}
