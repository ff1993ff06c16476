// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

/** The bytes of an uploaded file (or of the placeholder picture) and their content type. */
public class StoredFile {

    public final String contentType;
    public final byte[] bytes;

    public StoredFile(String contentType, byte[] bytes) {
        this.contentType = contentType == null ? "application/octet-stream" : contentType;
        this.bytes = bytes;
    }
}
