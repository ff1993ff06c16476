// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import java.util.ArrayList;
import java.util.List;

/**
 * An article (CMS content node). Its text is BB code; "[PAGE]title[/PAGE]" starts a further page. Its comments are
 * the posts of the thread threadid (a thread in no forum, forumid 0).
 */
public class Article {

    public int nodeid;
    public int sectionid;
    public List<Integer> categoryids = new ArrayList<Integer>();
    public int userid;
    public String title;
    public String pagetext;
    /** Unix seconds; 0 = no publish date. */
    public long publishdate;
    /** Whether the author set it to be published (at publishdate); false for a draft. */
    public boolean setpublish;
    public boolean commentsenabled = true;
    public int threadid;
    public int views;
    public List<ArticleAttachment> attachments = new ArrayList<ArticleAttachment>();

    /** Published: set to be published, and its publish date has come. */
    public boolean isPublished() {
        return setpublish && publishdate > 0 && publishdate <= ForumState.now();
    }
}
