// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

public class Usergroup {

    public int usergroupid;
    public String title;
    /** Staff (administrators): members may not put them on their ignore list. */
    public boolean staff;
}
