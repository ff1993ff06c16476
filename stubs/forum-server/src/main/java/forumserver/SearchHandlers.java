// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Search and the subscriptions list: search_process, search_showresults and subscription_viewsubscription.
 * <p>
 * A search looks through the forum content (threads, or posts, of the forums without a password), the published
 * articles and the published blog entries that the member may see. The home search (search_type=0) and the
 * subscriptions list give each result in one mixed form, as the app's BasicContentItemFromSearchFactory reads it:
 * the result under its kind ("thread": a thread as ForumHandlers.threadJson with status {new}; "post": {postid,
 * threadid, title, posttime, replycount, username}; "article": {nodeid, userid, username} with title, publishtime
 * and replycount beside it; "blog": {blogid, blogtitle (the entry's title), lastposttime, comments_total,
 * postusername}), the author as "userinfo" {userid, username} and "avatar" {"0": url}, and for threads "views". The
 * other searches (in a forum, a thread, the articles, the blogs) list each result as their screens read that kind:
 * ForumHandlers.threadJson and postJson, CmsHandlers.articles, BlogHandlers.entryJson.
 */
public class SearchHandlers extends HandlerArea {

    /** Results on a search_showresults page (the app sends no perpage). */
    static final int RESULTS_PER_PAGE = 5;
    /** The forum's content type ids of posts and blog comments (config contenttypes.Post, BlogComment). */
    static final String POST_CONTENT_TYPE = "1";
    static final String BLOG_COMMENT_CONTENT_TYPE = "16";
    /** Words too common to search for on their own (words_very_common). */
    private static final List<String> COMMON_WORDS = Arrays.asList(
            "a", "an", "and", "the", "of", "to", "in", "is", "it", "for", "with", "this", "that");

    /** What a search looks for, as the search_process params say. */
    private class Criteria {
        final List<String> words = new ArrayList<String>();
        final String username;
        final String tag;
        /** The dates (unix seconds) a result may have. */
        final long from;
        final long until;

        Criteria(ApiRequest request) {
            for (String word : request.getParam("query", "").trim().toLowerCase().split("\\s+")) {
                if (!word.isEmpty()) {
                    words.add(word);
                }
            }
            username = request.getParam("searchuser", "").trim();
            tag = request.getParam("tag", "").trim();
            int days = request.getIntParam("searchdate", 0);
            long cutoff = ForumState.now() - days * 86400L;
            boolean older = "before".equals(request.getParam("beforeafter"));
            from = days > 0 && !older ? cutoff : Long.MIN_VALUE;
            until = days > 0 && older ? cutoff : Long.MAX_VALUE;
        }

        boolean matches(String title, String text, int userid, long dateline, List<String> tags) {
            String words = ((title == null ? "" : title) + " " + BbCode.toPlain(text)).toLowerCase();
            for (String word : this.words) {
                if (!words.contains(word)) {
                    return false;
                }
            }
            User author = state.getUser(userid);
            if (!username.isEmpty() && (author == null || !author.username.equalsIgnoreCase(username))) {
                return false;
            }
            boolean tagged = false;
            for (String t : tags) {
                tagged |= t.equalsIgnoreCase(tag);
            }
            return (tag.isEmpty() || tagged) && dateline >= from && dateline <= until;
        }
    }

    private final ForumHandlers forums;
    private final CmsHandlers cms;
    private final BlogHandlers blogs;

    public SearchHandlers(ForumState state) {
        super(state);
        forums = new ForumHandlers(state);
        cms = new CmsHandlers(state);
        blogs = new BlogHandlers(state);
    }

    @Override
    public void register(ApiHandler api) {
        api.register("search_process", this::process);
        api.register("search_showresults", this::showResults);
        api.register("subscription_viewsubscription", this::viewSubscription);
    }

    /**
     * Params: what to find: query (each of its words in the title or text), searchuser (the author's name), tag (a
     * thread's or blog entry's tag); where: type[] (content type ids: Post, Article, BlogEntry, BlogComment: the
     * entries with such a comment; none: every kind), forumchoice[] with
     * childforums=1 (these forums' threads, their subforums' too), searchthreadid (this thread's posts); showposts
     * (1: forum content as posts, else as threads; by tag always threads); searchdate (days; 0: any time) with
     * beforeafter (after: newer, before: older); sortby (dateline, replycount, views, title; else by date) and order
     * (ascending, else descending); search_type=0 for the home search. Answers {"response":{"searchid":"N"}}.
     * Nothing found is searchnoresults; a query of common words only is words_very_common.
     */
    JsonElement process(ApiRequest request) throws ApiException {
        Criteria criteria = new Criteria(request);
        if (!criteria.words.isEmpty() && COMMON_WORDS.containsAll(criteria.words)) {
            throw new ApiException(Codes.WORDS_VERY_COMMON);
        }
        List<String> types = request.getListParam("type");
        boolean inForums = request.getIntParam("searchthreadid", 0) != 0 || !request.getListParam("forumchoice").isEmpty();
        Search search = new Search();
        search.home = request.getParam("search_type") != null;
        if (types.isEmpty() || types.contains(POST_CONTENT_TYPE)) {
            findForumContent(request, criteria, search.hits);
        }
        if (!inForums && (types.isEmpty() || types.contains(CmsHandlers.ARTICLE_CONTENT_TYPE))) {
            for (Article a : state.articles.values()) {
                if (a.isPublished() && criteria.matches(a.title, a.pagetext, a.userid, a.publishdate,
                        Collections.<String>emptyList())) {
                    search.hits.add(new Search.Hit(Search.ARTICLE, a.nodeid, a.title, a.publishdate,
                            cms.comments(a).size(), a.views));
                }
            }
        }
        if (!inForums) {
            findBlogEntries(types, criteria, search.hits);
        }
        if (search.hits.isEmpty()) {
            throw new ApiException(Codes.SEARCHNORESULTS);
        }
        sort(search.hits, request.getParam("sortby", ""), request.getParam("order", ""));
        String searchId = String.valueOf(state.searches.size() + 1);
        state.searches.put(searchId, search);
        JsonObject response = new JsonObject();
        response.addProperty("searchid", searchId);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        return answer;
    }

    /**
     * Params searchid, pagenumber. One page (RESULTS_PER_PAGE) of a search's results: {"response":{"searchbits":
     * [result...]},"pagenav":{...}}, in the home search's form for a home search (see the class comment). An unknown
     * search is invalidid.
     */
    JsonElement showResults(ApiRequest request) throws ApiException {
        Search search = state.searches.get(request.getParam("searchid"));
        if (search == null) {
            throw new ApiException(Codes.INVALIDID);
        }
        Page<Search.Hit> page = Page.of(search.hits, request, RESULTS_PER_PAGE);
        JsonArray bits = new JsonArray();
        for (Search.Hit hit : page.items) {
            JsonObject bit = search.home ? homeResult(hit, request.getUser()) : result(hit, request.getUser());
            if (bit != null) {
                bits.add(bit);
            }
        }
        JsonObject response = new JsonObject();
        response.add("searchbits", bits);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        answer.add("pagenav", page.pagenav());
        return answer;
    }

    /**
     * Params perpage, pagenumber, sortfield (lastpost), sortorder (asc, else desc), folderid (all, forum, blog). The
     * member's subscriptions: the threads they subscribed to and those of the forums they subscribed to, by last
     * post, in the home search's form: {"response":{"threadbits":[result...]},"pagenav":{...}}; a page past the last
     * has none. Blogs have no subscriptions. A guest is nopermission_loggedout.
     */
    JsonElement viewSubscription(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        List<Search.Hit> hits = new ArrayList<Search.Hit>();
        boolean forumContent = !"blog".equals(request.getParam("folderid"));
        for (ForumThread t : state.threads.values()) {
            if (forumContent && state.forums.containsKey(t.forumid)
                    && state.canSee(user, t)
                    && (user.subscribedthreads.contains(t.threadid) || user.subscribedforums.contains(t.forumid))) {
                hits.add(threadHit(t, state.postsOf(t.threadid, user)));
            }
        }
        sort(hits, "dateline", "asc".equals(request.getParam("sortorder")) ? "ascending" : "descending");
        int pagenumber = request.getIntParam("pagenumber", 1);
        Page<Search.Hit> page = Page.of(hits, pagenumber, request.getIntParam("perpage", 20));
        JsonArray bits = new JsonArray();
        for (Search.Hit hit : pagenumber <= page.totalpages ? page.items : Collections.<Search.Hit>emptyList()) {
            bits.add(homeResult(hit, user));
        }
        JsonObject response = new JsonObject();
        response.add("threadbits", bits);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        answer.add("pagenav", page.pagenav());
        return answer;
    }

    /** The threads, or posts, that match, in the forums the member may read without a password. */
    private void findForumContent(ApiRequest request, Criteria criteria, List<Search.Hit> hits) {
        User user = request.getUser();
        int threadId = request.getIntParam("searchthreadid", 0);
        List<Integer> chosen = new ArrayList<Integer>();
        for (String id : request.getListParam("forumchoice")) {
            choose(Integer.parseInt(id.trim()), request.getBooleanParam("childforums", false), chosen);
        }
        boolean asPosts = request.getBooleanParam("showposts", false) && criteria.tag.isEmpty();
        for (ForumThread t : state.threads.values()) {
            Forum forum = state.forums.get(t.forumid);
            if (forum == null || forum.hasPassword() || !state.canSee(user, t)
                    || (threadId != 0 && t.threadid != threadId) || (!chosen.isEmpty() && !chosen.contains(t.forumid))) {
                continue;
            }
            List<Post> posts = state.postsOf(t.threadid, user);
            if (asPosts) {
                for (Post p : posts) {
                    if (criteria.matches(p.title, p.pagetext, p.userid, p.dateline, t.tags)) {
                        hits.add(new Search.Hit(Search.POST, p.postid, t.title, p.dateline, posts.size() - 1, t.views));
                    }
                }
            } else {
                StringBuilder text = new StringBuilder();
                for (Post p : posts) {
                    text.append(p.pagetext).append('\n');
                }
                Search.Hit hit = threadHit(t, posts);
                if (criteria.matches(t.title, text.toString(), t.postuserid, hit.dateline, t.tags)) {
                    hits.add(hit);
                }
            }
        }
    }

    /** The published blog entries that match, or that have a comment that matches (types: see process). */
    private void findBlogEntries(List<String> types, Criteria criteria, List<Search.Hit> hits) {
        boolean entries = types.isEmpty() || types.contains(BlogHandlers.BLOG_CONTENT_TYPE);
        boolean comments = types.isEmpty() || types.contains(BLOG_COMMENT_CONTENT_TYPE);
        for (BlogEntry e : state.blogEntries.values()) {
            boolean found = entries && criteria.matches(e.title, e.pagetext, e.userid, e.dateline, e.tags);
            for (BlogComment c : blogs.commentsOf(e)) {
                found |= comments && criteria.matches("", c.pagetext, c.userid, c.dateline, e.tags);
            }
            if (e.isPublished() && found) {
                hits.add(new Search.Hit(Search.BLOG, e.blogid, e.title, e.dateline, blogs.commentsOf(e).size(), e.views));
            }
        }
    }

    /** The forum, and with children its subforums at any depth. */
    private void choose(int forumId, boolean children, List<Integer> chosen) {
        chosen.add(forumId);
        for (Forum f : children ? state.subforumsOf(forumId) : Collections.<Forum>emptyList()) {
            choose(f.forumid, true, chosen);
        }
    }

    /** A thread as a result: dated by its last post. */
    private static Search.Hit threadHit(ForumThread t, List<Post> posts) {
        long last = posts.isEmpty() ? t.dateline : posts.get(posts.size() - 1).dateline;
        return new Search.Hit(Search.THREAD, t.threadid, t.title, last, Math.max(0, posts.size() - 1), t.views);
    }

    private static void sort(List<Search.Hit> hits, String sortby, String order) {
        Comparator<Search.Hit> comparator;
        if ("replycount".equals(sortby)) {
            comparator = Comparator.comparingInt(h -> h.replycount);
        } else if ("views".equals(sortby)) {
            comparator = Comparator.comparingInt(h -> h.views);
        } else if ("title".equals(sortby)) {
            comparator = Comparator.comparing(h -> h.title.toLowerCase());
        } else {
            comparator = Comparator.comparingLong(h -> h.dateline);
        }
        Collections.sort(hits, "ascending".equals(order) ? comparator : comparator.reversed());
    }

    /** A result as the screen of its kind reads it; null when it is gone. */
    private JsonObject result(Search.Hit hit, User user) {
        if (Search.THREAD.equals(hit.kind) && state.threads.containsKey(hit.id)) {
            return forums.threadJson(state.threads.get(hit.id), user);
        } else if (Search.POST.equals(hit.kind) && state.posts.containsKey(hit.id)) {
            return forums.postJson(state.posts.get(hit.id), user);
        } else if (Search.ARTICLE.equals(hit.kind) && state.articles.containsKey(hit.id)) {
            return cms.articles(Collections.singletonList(state.articles.get(hit.id)), user).get(0).getAsJsonObject();
        } else if (Search.BLOG.equals(hit.kind) && state.blogEntries.containsKey(hit.id)) {
            return blogs.entryJson(state.blogEntries.get(hit.id));
        }
        return null;
    }

    /** A result in the home search's form (see the class comment); null when it is gone. */
    private JsonObject homeResult(Search.Hit hit, User user) {
        JsonObject bit = new JsonObject();
        int authorId;
        if (Search.THREAD.equals(hit.kind) && state.threads.containsKey(hit.id)) {
            ForumThread t = state.threads.get(hit.id);
            JsonObject thread = forums.threadJson(t, user);
            JsonObject status = new JsonObject();
            status.add("new", thread.get("isNew"));
            thread.add("status", status);
            bit.add("thread", thread);
            bit.addProperty("views", t.views);
            authorId = t.postuserid;
        } else if (Search.POST.equals(hit.kind) && state.posts.containsKey(hit.id)) {
            Post p = state.posts.get(hit.id);
            JsonObject post = new JsonObject();
            post.addProperty("postid", String.valueOf(p.postid));
            post.addProperty("threadid", String.valueOf(p.threadid));
            post.addProperty("title", hit.title);
            post.addProperty("posttime", p.dateline);
            post.addProperty("replycount", hit.replycount);
            post.addProperty("username", username(p.userid));
            bit.add("post", post);
            authorId = p.userid;
        } else if (Search.ARTICLE.equals(hit.kind) && state.articles.containsKey(hit.id)) {
            Article a = state.articles.get(hit.id);
            JsonObject article = new JsonObject();
            article.addProperty("nodeid", String.valueOf(a.nodeid));
            article.addProperty("userid", String.valueOf(a.userid));
            article.addProperty("username", username(a.userid));
            bit.add("article", article);
            bit.addProperty("title", a.title);
            bit.addProperty("publishtime", a.publishdate);
            bit.addProperty("replycount", hit.replycount);
            authorId = a.userid;
        } else if (Search.BLOG.equals(hit.kind) && state.blogEntries.containsKey(hit.id)) {
            BlogEntry e = state.blogEntries.get(hit.id);
            JsonObject blog = new JsonObject();
            blog.addProperty("blogid", String.valueOf(e.blogid));
            blog.addProperty("blogtitle", e.title);
            blog.addProperty("lastposttime", e.dateline);
            blog.addProperty("comments_total", hit.replycount);
            blog.addProperty("postusername", username(e.userid));
            bit.add("blog", blog);
            authorId = e.userid;
        } else {
            return null;
        }
        User author = state.getUser(authorId);
        JsonObject userinfo = new JsonObject();
        userinfo.addProperty("userid", String.valueOf(authorId));
        userinfo.addProperty("username", username(authorId));
        bit.add("userinfo", userinfo);
        JsonObject avatar = new JsonObject();
        avatar.addProperty("0", author == null ? FileHandler.PLACEHOLDER : author.avatarUrl());
        bit.add("avatar", avatar);
        return bit;
    }
}
