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
    /** Members of the group use the admin control panel (check_permissionbanuser's adminpermissions). */
    public boolean admincp;
    /** A group members are banned to (ban_user): their login is refused with nopermission_banned. */
    public boolean banned;
    /** Seconds a member of the group waits between two posts (postfloodcheck); 0: no wait. */
    public int floodchecktime;
}
