// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

/** A file type that uploads accept, with its largest width and height (pixels) and size (bytes). */
public class AttachmentType {

    public String extension;
    public int width;
    public int height;
    public int size;
}
