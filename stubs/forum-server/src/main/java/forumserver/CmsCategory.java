// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

/**
 * A category of the articles (CMS); an article has any number of them.
 */
public class CmsCategory {

    public int categoryid;
    public String title;
}
