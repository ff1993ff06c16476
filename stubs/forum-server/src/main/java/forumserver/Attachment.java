// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

/**
 * A file attached to a piece of content: contenttypeid as in the configuration's contenttypes (15 a blog
 * entry, 18 an article, 1 a post) and the content's id. An upload made while the content is being written
 * waits under the form's posthash (contentid 0) until the content is saved (ForumState.claimAttachments).
 */
public class Attachment {

    public int attachmentid;
    public int userid;
    public int contenttypeid;
    public int contentid;
    public String posthash;
    public String filename;
    /** The stored upload's path under the forum URL; null for seeded ones, which show the placeholder picture. */
    public String path;
    public int filesize;
    /** Unix seconds. */
    public long dateline;

    public String url() {
        return path != null ? path : FileHandler.PLACEHOLDER;
    }

    public String extension() {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        return dot < 0 ? "" : filename.substring(dot + 1).toLowerCase();
    }
}
