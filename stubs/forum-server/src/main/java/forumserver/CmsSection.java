// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

/**
 * A section of the articles (CMS); every article lies in one.
 */
public class CmsSection {

    public int sectionid;
    public String title;
}
