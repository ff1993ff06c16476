// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

/**
 * A file attached to a post. visible false = awaiting approval (shown to moderators only, as moderated).
 */
public class Attachment {

    public int attachmentid;
    public String filename;
    /** Bytes. */
    public int filesize;
    /** The file's path under the forum URL (an upload); null for seeded ones, which show the placeholder picture. */
    public String path;
    public boolean visible = true;

    public String url() {
        return path != null ? path : FileHandler.PLACEHOLDER;
    }

    /** The file name's extension, lower case ("png"); "" when it has none. */
    public String extension() {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        return dot < 0 ? "" : filename.substring(dot + 1).toLowerCase();
    }

    public boolean isImage() {
        return extension().matches("png|jpg|jpeg|gif|bmp");
    }
}
