// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import java.util.ArrayList;
import java.util.List;

/**
 * A search that search_process ran: what it found, in the order asked for, which search_showresults pages through.
 */
public class Search {

    /** One thing found: its kind (THREAD, POST, ARTICLE, BLOG) and id, and what the search sorts by. */
    public static class Hit {
        public final String kind;
        public final int id;
        public final String title;
        /** Unix seconds: the last post's (threads), the post's, the publish date (articles, blog entries). */
        public final long dateline;
        public final int replycount;
        public final int views;

        public Hit(String kind, int id, String title, long dateline, int replycount, int views) {
            this.kind = kind;
            this.id = id;
            this.title = title == null ? "" : title;
            this.dateline = dateline;
            this.replycount = replycount;
            this.views = views;
        }
    }

    public static final String THREAD = "thread";
    public static final String POST = "post";
    public static final String ARTICLE = "article";
    public static final String BLOG = "blog";

    /** Made by the home search (search_type=0), whose results come in its mixed form (see SearchHandlers). */
    public boolean home;
    public List<Hit> hits = new ArrayList<Hit>();
}
