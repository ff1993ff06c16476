// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

/** A member's photo album. albumtype: public, private or profile (the values the app sends). */
public class Album {

    public int albumid;
    public int userid;
    public String title;
    public String description;
    public String albumtype = "public";
    /** Unix seconds, when it was made. */
    public long dateline;
}
