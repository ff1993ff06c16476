// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

/** A comment on an album picture. */
public class PictureComment {

    public int commentid;
    public int attachmentid;
    public int userid;
    public String message;
    /** Unix seconds. */
    public long dateline;
    /** Whether the picture's owner has seen it (album_picture); a new one is unread. */
    public boolean read;
}
