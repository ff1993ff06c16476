// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

/**
 * A file attached to an article: an upload at path, or (seeded, path null) the placeholder picture.
 */
public class ArticleAttachment {

    public int attachmentid;
    public String filename;
    public String path;

    public String url() {
        return path != null ? path : FileHandler.PLACEHOLDER;
    }

    /** The file name's extension, lower case ("png"), or "". */
    public String extension() {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        return dot < 0 ? "" : filename.substring(dot + 1).toLowerCase();
    }
}
