// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

/** A picture of an album (the app calls its id attachmentid). */
public class Picture {

    public int attachmentid;
    public int albumid;
    public int userid;
    public String caption = "";
    /** Unix seconds. */
    public long dateline;
    /** The path of the uploaded file under the forum URL; null shows the placeholder picture. */
    public String pictureurl;

    public String pictureUrl() {
        return pictureurl != null ? pictureurl : FileHandler.PLACEHOLDER;
    }
}
