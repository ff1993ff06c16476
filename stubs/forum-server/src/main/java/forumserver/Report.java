// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

/**
 * A member's report that the moderators' list of reports has no form for, kept in ForumState.reports: a picture
 * (album_reportsendemail), a picture comment or a blog comment (report_sendemail) or a private message
 * (private_sendemail).
 */
public class Report {

    /** The call that sent it. */
    public String method;
    /** The id that the call sent: the picture's attachmentid, the comment's id or the message's pmid. */
    public int id;
    public int userid;
    public String reason;
    /** Unix seconds. */
    public long dateline;
}
