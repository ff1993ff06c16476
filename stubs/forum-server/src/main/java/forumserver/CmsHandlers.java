// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Articles (CMS): cms_list, cms_sectionlist, cms_categorylist, cms_view, cms_editarticlegetoptions, the content
 * calls cms.content_N_addcontent, cms.content_N_edit and cms.content_N_view (do=apply). Article attachments
 * (newattachment_manageattach) and the comments, which are replies to the article's thread (newreply_newreply,
 * newreply_postreply), come through PostingHandlers, which answers those calls and hands the article's ones to
 * manageAttach, newReply and postReply. The popular and search lists of articles are searches (SearchHandlers),
 * which list articles as this class does (articles).
 * <p>
 * An article as the app's ArticleFactory reads it: node and contentId (both the node id), title, message (in lists:
 * HTML of the first page, for the row's excerpt), message_plain (the page's text, which the article screen shows),
 * message_bbcode (the whole text, which the edit form starts from), publishDate (unix seconds), published, canEdit,
 * authorid, authorname, avatarurl, pageUrl, commentsEnabled, commentsTotal, showPublishDate, previewimage,
 * imageattachments and otherattachments ({attachmentid, filename, filesize, url, pictureurl,
 * attachmentextension}), section {id, title} and categories [{cmsCategoryid, title}].
 */
public class CmsHandlers extends HandlerArea {

    /** Articles per page of a list, comments per page of an article (the app sends no perpage). */
    static final int ARTICLES_PER_PAGE = 5;
    static final int COMMENTS_PER_PAGE = 10;
    /** The forum's content type id of articles (config contenttypes.Article). */
    static final String ARTICLE_CONTENT_TYPE = "18";
    /** The shortest comment (trimmed) that a reply may be. */
    static final int POST_MIN_CHARS = 1;
    private static final Pattern PAGE_BREAK = Pattern.compile("\\[PAGE\\](.*?)\\[/PAGE\\]");
    private static final Pattern NODE_IN_METHOD = Pattern.compile("cms\\.content_(\\d+)_.*");

    public CmsHandlers(ForumState state) {
        super(state);
    }

    @Override
    public void register(ApiHandler api) {
        api.register("cms_list", this::list);
        api.register("cms_sectionlist", this::sectionList);
        api.register("cms_categorylist", this::categoryList);
        api.register("cms_view", this::view);
        api.register("cms_editarticlegetoptions", this::editArticleGetOptions);
        api.registerPattern("cms\\.content_\\d+_addcontent", this::addContent);
        api.registerPattern("cms\\.content_\\d+_edit", this::editContent);
        api.registerPattern("cms\\.content_\\d+_view", this::applyContent);
    }

    /**
     * Params [sectionid | categoryid], pagenumber. The front page (published articles), or a section's or a
     * category's articles (published ones, and the caller's own unpublished ones), newest first:
     * {"response":{"articles":[article...]},"pagenav":{...}}.
     */
    JsonElement list(ApiRequest request) {
        User user = request.getUser();
        int sectionId = request.getIntParam("sectionid", 0);
        int categoryId = request.getIntParam("categoryid", 0);
        List<Article> found = new ArrayList<Article>();
        for (Article a : state.articles.values()) {
            boolean shown = a.isPublished() || (sectionId + categoryId > 0 && user != null && a.userid == user.userid);
            if (shown && (sectionId == 0 || a.sectionid == sectionId)
                    && (categoryId == 0 || a.categoryids.contains(categoryId))) {
                found.add(a);
            }
        }
        Collections.sort(found, new Comparator<Article>() {
            @Override
            public int compare(Article x, Article y) {
                return Long.compare(y.publishdate, x.publishdate);
            }
        });
        Page<Article> page = Page.of(found, request, ARTICLES_PER_PAGE);
        JsonObject response = new JsonObject();
        response.add("articles", articles(page.items, user));
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        answer.add("pagenav", page.pagenav());
        return answer;
    }

    /** No params. {"response":{"sections":[{id, title}...]}}. */
    JsonElement sectionList(ApiRequest request) {
        JsonArray sections = new JsonArray();
        for (CmsSection s : state.cmsSections.values()) {
            sections.add(section(s));
        }
        JsonObject response = new JsonObject();
        response.add("sections", sections);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        return answer;
    }

    /** No params. {"response":{"categories":[{cmsCategoryid, title}...]}}. */
    JsonElement categoryList(ApiRequest request) {
        JsonArray categories = new JsonArray();
        for (CmsCategory c : state.cmsCategories.values()) {
            categories.add(category(c));
        }
        JsonObject response = new JsonObject();
        response.add("categories", categories);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        return answer;
    }

    /**
     * Params contentid (node id), page (the article's page, from 1), pagenumber (the comments' page). Counts a
     * view. {"response":{"contentId","threadId","content":article,"articlePages":[{number,title,selected}],
     * "comments":[{"postbit":{"post":{postid,userid,username,avatarurl,message_plain,message_bbcode,time}}}]},
     * "pagenav": the comments' pages}. An unknown article is invalidid.
     */
    JsonElement view(ApiRequest request) throws ApiException {
        Article article = requireArticle(request.getIntParam("contentid", 0));
        article.views++;
        return viewAnswer(article, request.getIntParam("page", 1), request.getIntParam("pagenumber", 1),
                request.getUser());
    }

    /**
     * Param nodeid. The article's section and categories, for its author (or an administrator):
     * {"response":{"section":{id,title},"categories":[...]}}.
     */
    JsonElement editArticleGetOptions(ApiRequest request) throws ApiException {
        Article article = requireEditable(request, request.getIntParam("nodeid", 0));
        JsonObject response = new JsonObject();
        response.add("section", section(state.cmsSections.get(article.sectionid)));
        response.add("categories", categories(article));
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        return answer;
    }

    /**
     * api_m cms.content_SECTIONID_addcontent; params contenttypeid=18, item_class, item_id, item_type. A member
     * makes a new empty, unpublished article in the section, with its comment thread:
     * {"response":{"content":{"content":{"nodeid":N}}}}. An unknown section is invalid_section.
     */
    JsonElement addContent(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        CmsSection section = state.cmsSections.get(idInMethod(request));
        if (section == null) {
            throw new ApiException(Codes.INVALID_SECTION);
        }
        Article article = new Article();
        article.nodeid = nextId(state.articles);
        article.sectionid = section.sectionid;
        article.userid = user.userid;
        article.title = "";
        article.pagetext = "";
        ForumThread thread = new ForumThread();
        thread.threadid = nextId(state.threads);
        thread.postuserid = user.userid;
        thread.dateline = ForumState.now();
        state.threads.put(thread.threadid, thread);
        article.threadid = thread.threadid;
        state.articles.put(article.nodeid, article);

        JsonObject inner = new JsonObject();
        inner.addProperty("nodeid", String.valueOf(article.nodeid));
        return wrapContent(inner);
    }

    /**
     * api_m cms.content_NODEID_edit. For the author (or an administrator): the editor's posthash and
     * poststarttime, {"response":{"content":{"content":{"editor":{"posthash","poststarttime"}}}}}.
     */
    JsonElement editContent(ApiRequest request) throws ApiException {
        requireEditable(request, idInMethod(request));
        JsonObject editor = new JsonObject();
        editor.addProperty("posthash", state.newToken());
        editor.addProperty("poststarttime", ForumState.now());
        JsonObject inner = new JsonObject();
        inner.add("editor", editor);
        return wrapContent(inner);
    }

    /**
     * api_m cms.content_NODEID_view, POST do=apply; params cms_node_title, message, categoryids[],
     * comments_enabled (1/0), setpublish (1/0), [publishdate yyyy/MM/dd, publishtime[hour], publishtime[minute]],
     * posthash, poststarttime. For the author (or an administrator): saves the article; set to be published
     * without a date, it is published now. Answers as cms_view of its first page.
     */
    JsonElement applyContent(ApiRequest request) throws ApiException {
        Article article = requireEditable(request, idInMethod(request));
        article.title = request.getParam("cms_node_title", article.title);
        article.pagetext = request.getParam("message", article.pagetext);
        article.commentsenabled = request.getBooleanParam("comments_enabled", article.commentsenabled);
        article.categoryids = new ArrayList<Integer>();
        for (String id : request.getListParam("categoryids")) {
            if (state.cmsCategories.containsKey(Integer.valueOf(id))) {
                article.categoryids.add(Integer.valueOf(id));
            }
        }
        article.setpublish = request.getBooleanParam("setpublish", false);
        String date = request.getParam("publishdate");
        if (date != null) {
            article.publishdate = publishDate(date, request.getParam("publishtime[hour]", "0"),
                    request.getParam("publishtime[minute]", "0"));
        } else if (article.setpublish && article.publishdate == 0) {
            article.publishdate = ForumState.now();
        }
        ForumThread thread = state.threads.get(article.threadid);
        if (thread != null) {
            thread.title = article.title;
        }
        return viewAnswer(article, 1, 1, request.getUser());
    }

    /**
     * Multipart: contenttypeid=18, nodeid, posthash, poststarttime and the file part "attachment". The file is
     * stored and attached to the article (its author's or an administrator's): {"attachmentid":N}. A call
     * without a file, or for another content type, is noid.
     */
    JsonElement manageAttach(ApiRequest request) throws ApiException {
        requireUser(request);
        if (!ARTICLE_CONTENT_TYPE.equals(request.getParam("contenttypeid"))) {
            throw new ApiException(Codes.NOID);
        }
        Article article = requireEditable(request, request.getIntParam("nodeid", 0));
        for (ApiRequest.Upload upload : request.getUploads()) {
            if ("attachment".equals(upload.name)) {
                ArticleAttachment attachment = new ArticleAttachment();
                attachment.attachmentid = nextAttachmentId();
                attachment.filename = upload.filename;
                attachment.path = state.storeFile(upload);
                article.attachments.add(attachment);
                JsonObject answer = new JsonObject();
                answer.addProperty("attachmentid", attachment.attachmentid);
                return answer;
            }
        }
        throw new ApiException(Codes.NOID);
    }

    /**
     * Params threadid, forumpass. A member starts a reply in the thread: {"response":{"posthash","poststarttime",
     * "postMinChars"}}. An unknown thread is invalidid.
     */
    JsonElement newReply(ApiRequest request) throws ApiException {
        requireUser(request);
        requireThread(request);
        JsonObject response = new JsonObject();
        response.addProperty("posthash", state.newToken());
        response.addProperty("poststarttime", String.valueOf(ForumState.now()));
        response.addProperty("postMinChars", POST_MIN_CHARS);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        return answer;
    }

    /**
     * Params threadid, forumpass, title, message, loggedinuser, subscribed, posthash, poststarttime. A member's
     * reply becomes the thread's last post: {"api_code":"redirect_postthanks"}; a message shorter than
     * POST_MIN_CHARS is {"response":{"errors":[["tooshort","1"]]}}.
     */
    JsonElement postReply(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        ForumThread thread = requireThread(request);
        String message = request.getParam("message", "").trim();
        if (message.length() < POST_MIN_CHARS) {
            JsonArray error = new JsonArray();
            error.add(Codes.TOOSHORT);
            error.add(String.valueOf(POST_MIN_CHARS));
            JsonArray errors = new JsonArray();
            errors.add(error);
            JsonObject response = new JsonObject();
            response.add("errors", errors);
            JsonObject answer = new JsonObject();
            answer.add("response", response);
            return answer;
        }
        Post post = new Post();
        post.postid = nextId(state.posts);
        post.threadid = thread.threadid;
        post.userid = user.userid;
        post.title = request.getParam("title", "");
        post.pagetext = message;
        post.dateline = ForumState.now();
        state.posts.put(post.postid, post);
        return apiCode(Codes.REDIRECT_POSTTHANKS);
    }

    private JsonObject viewAnswer(Article article, int pageNumber, int commentPage, User user) {
        List<String[]> pages = pages(article);
        int page = Math.min(Math.max(pageNumber, 1), pages.size());
        JsonArray articlePages = new JsonArray();
        for (int i = 0; i < pages.size(); i++) {
            JsonObject info = new JsonObject();
            info.addProperty("number", i + 1);
            info.addProperty("title", pages.get(i)[0]);
            info.addProperty("selected", i + 1 == page);
            articlePages.add(info);
        }
        JsonObject content = article(article, user);
        content.addProperty("message_plain", pages.get(page - 1)[1]);

        Page<Post> comments = Page.of(comments(article), commentPage, COMMENTS_PER_PAGE);
        JsonArray commentArray = new JsonArray();
        for (Post p : comments.items) {
            User author = state.getUser(p.userid);
            JsonObject post = new JsonObject();
            post.addProperty("postid", String.valueOf(p.postid));
            post.addProperty("userid", String.valueOf(p.userid));
            post.addProperty("username", author == null ? "" : author.username);
            post.addProperty("avatarurl", author == null ? FileHandler.PLACEHOLDER : author.avatarUrl());
            post.addProperty("message_plain", p.pagetext);
            post.addProperty("message_bbcode", p.pagetext);
            post.addProperty("time", p.dateline);
            JsonObject postbit = new JsonObject();
            postbit.add("post", post);
            JsonObject comment = new JsonObject();
            comment.add("postbit", postbit);
            commentArray.add(comment);
        }
        JsonObject response = new JsonObject();
        response.addProperty("contentId", String.valueOf(article.nodeid));
        response.addProperty("threadId", String.valueOf(article.threadid));
        response.add("content", content);
        response.add("articlePages", articlePages);
        response.add("comments", commentArray);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        answer.add("pagenav", comments.pagenav());
        return answer;
    }

    /** Articles as the lists show them: with the first page's text (message, message_plain). */
    JsonArray articles(List<Article> list, User user) {
        JsonArray array = new JsonArray();
        for (Article a : list) {
            JsonObject json = article(a, user);
            String firstPage = pages(a).get(0)[1];
            json.addProperty("message", html(firstPage));
            json.addProperty("message_plain", firstPage);
            array.add(json);
        }
        return array;
    }

    /** The article's fields but the page's message (see the class comment). */
    private JsonObject article(Article a, User user) {
        User author = state.getUser(a.userid);
        JsonObject json = new JsonObject();
        json.addProperty("node", String.valueOf(a.nodeid));
        json.addProperty("contentId", String.valueOf(a.nodeid));
        json.addProperty("title", a.title);
        json.addProperty("message_bbcode", a.pagetext);
        if (a.publishdate > 0) {
            json.addProperty("publishDate", a.publishdate);
        }
        json.addProperty("published", a.isPublished());
        json.addProperty("showPublishDate", a.publishdate > 0);
        json.addProperty("canEdit", canEdit(user, a));
        json.addProperty("authorid", String.valueOf(a.userid));
        json.addProperty("authorname", author == null ? "" : author.username);
        json.addProperty("avatarurl", author == null ? FileHandler.PLACEHOLDER : author.avatarUrl());
        json.addProperty("pageUrl", "content.php?r=" + a.nodeid);
        json.addProperty("commentsEnabled", a.commentsenabled);
        json.addProperty("commentsTotal", comments(a).size());
        JsonArray images = new JsonArray();
        JsonArray others = new JsonArray();
        for (ArticleAttachment att : a.attachments) {
            JsonObject attachment = new JsonObject();
            attachment.addProperty("attachmentid", String.valueOf(att.attachmentid));
            attachment.addProperty("filename", att.filename);
            StoredFile file = state.files.get(att.url());
            attachment.addProperty("filesize", String.valueOf(file == null ? 0 : file.bytes.length));
            attachment.addProperty("url", att.url());
            attachment.addProperty("pictureurl", att.url());
            attachment.addProperty("attachmentextension", att.extension());
            if (att.extension().matches("png|jpg|jpeg|gif|bmp")) {
                if (images.size() == 0) {
                    json.addProperty("previewimage", att.url());
                }
                images.add(attachment);
            } else {
                others.add(attachment);
            }
        }
        json.add("imageattachments", images);
        json.add("otherattachments", others);
        json.add("section", section(state.cmsSections.get(a.sectionid)));
        json.add("categories", categories(a));
        return json;
    }

    private static JsonObject section(CmsSection s) {
        JsonObject json = new JsonObject();
        if (s != null) {
            json.addProperty("id", String.valueOf(s.sectionid));
            json.addProperty("title", s.title);
        }
        return json;
    }

    private static JsonObject category(CmsCategory c) {
        JsonObject json = new JsonObject();
        json.addProperty("cmsCategoryid", String.valueOf(c.categoryid));
        json.addProperty("title", c.title);
        return json;
    }

    private JsonArray categories(Article a) {
        JsonArray array = new JsonArray();
        for (Integer id : a.categoryids) {
            if (state.cmsCategories.containsKey(id)) {
                array.add(category(state.cmsCategories.get(id)));
            }
        }
        return array;
    }

    /** The article's pages: {title, text}; the first page has the article's title. */
    private static List<String[]> pages(Article a) {
        List<String[]> pages = new ArrayList<String[]>();
        String text = a.pagetext == null ? "" : a.pagetext;
        Matcher m = PAGE_BREAK.matcher(text);
        String title = a.title;
        int start = 0;
        while (m.find()) {
            pages.add(new String[]{title, text.substring(start, m.start()).trim()});
            title = m.group(1);
            start = m.end();
        }
        pages.add(new String[]{title, text.substring(start).trim()});
        return pages;
    }

    /** The plain text as HTML: escaped, line breaks kept. */
    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br />");
    }

    /** The visible posts of the article's thread, oldest first. */
    List<Post> comments(Article a) {
        List<Post> list = new ArrayList<Post>();
        for (Post p : state.posts.values()) {
            if (p.threadid == a.threadid && p.visible) {
                list.add(p);
            }
        }
        Collections.sort(list, new Comparator<Post>() {
            @Override
            public int compare(Post x, Post y) {
                return Long.compare(x.dateline, y.dateline);
            }
        });
        return list;
    }

    private static boolean canEdit(User user, Article a) {
        return user != null && (user.userid == a.userid || user.usergroupid == 3);
    }

    private Article requireArticle(int nodeId) throws ApiException {
        Article article = state.articles.get(nodeId);
        if (article == null) {
            throw new ApiException(Codes.INVALIDID);
        }
        return article;
    }

    /** The article, when the signed-in member may edit it (its author, or an administrator). */
    private Article requireEditable(ApiRequest request, int nodeId) throws ApiException {
        User user = requireUser(request);
        Article article = requireArticle(nodeId);
        if (!canEdit(user, article)) {
            throw new ApiException(Codes.NOPERMISSION_LOGGEDIN);
        }
        return article;
    }

    private ForumThread requireThread(ApiRequest request) throws ApiException {
        ForumThread thread = state.threads.get(request.getIntParam("threadid", 0));
        if (thread == null) {
            throw new ApiException(Codes.INVALIDID);
        }
        return thread;
    }

    private static int idInMethod(ApiRequest request) {
        Matcher m = NODE_IN_METHOD.matcher(request.getApiMethod());
        return m.matches() ? Integer.parseInt(m.group(1)) : 0;
    }

    private static JsonObject wrapContent(JsonObject inner) {
        JsonObject content = new JsonObject();
        content.add("content", inner);
        JsonObject response = new JsonObject();
        response.add("content", content);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        return answer;
    }

    private static int nextId(Map<Integer, ?> map) {
        int max = 0;
        for (Integer id : map.keySet()) {
            max = Math.max(max, id);
        }
        return max + 1;
    }

    private int nextAttachmentId() {
        int max = 0;
        for (Article a : state.articles.values()) {
            for (ArticleAttachment att : a.attachments) {
                max = Math.max(max, att.attachmentid);
            }
        }
        return max + 1;
    }

    /** yyyy/MM/dd and hour, minute in the server's time zone, as unix seconds. */
    private static long publishDate(String date, String hour, String minute) throws ApiException {
        try {
            return new SimpleDateFormat("yyyy/MM/dd H:m").parse(date + " " + hour + ":" + minute).getTime() / 1000L;
        } catch (ParseException e) {
            throw new ApiException(Codes.INVALIDID);
        }
    }
}
