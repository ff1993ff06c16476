/*
 * Models one activity stream entry as a plain bean. It holds up to two member records, an Activity
 * carrying section, type, date and time, and one info object per kind of content. Which info
 * objects are non-null depends on the section and type. The SECTION_ and TYPE_ constants are the
 * strings those two Activity fields can be checked against. Every nested class is a plain holder
 * of strings and ints with no logic of its own.
 */
package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the activity stream ("activitybits"). Field names are the JSON keys. The section of
 * {@link #getActivity()} tells which of the info objects are filled.
 */
public class ActivityItem {

    /**
     * Values for Activity.section; each one groups the TYPE_ values that share its prefix below.
     */
    public static final String SECTION_FORUM = "forum";
    public static final String SECTION_BLOG = "blog";
    public static final String SECTION_CMS = "cms";
    public static final String SECTION_ALBUM = "album";

    /**
     * Values for Activity.type. A type is read together with its section, since the same word can
     * appear under more than one section.
     */
    public static final String TYPE_FORUM_THREAD = "thread";
    public static final String TYPE_FORUM_POST = "post";
    public static final String TYPE_FORUM_VISITOR_MSG = "visitormessage";
    public static final String TYPE_BLOG_ENTRY = "entry";
    public static final String TYPE_BLOG_COMMENT = "comment";
    public static final String TYPE_CMS_ARTICLE = "article";
    /**
     * TYPE_BLOG_COMMENT and TYPE_CMS_COMMENT are both "comment", so a check on type alone cannot
     * tell a blog comment from a CMS comment; test the section first.
     */
    public static final String TYPE_CMS_COMMENT = "comment";
    public static final String TYPE_ALBUM_ALBUM = "album";
    public static final String TYPE_ALBUM_PHOTO = "photo";

    /**
     * userinfo and userinfo2 are two separate member records. Nothing here fills one from the
     * other, and either stays null when the response omits it.
     */
    private UserInfo userinfo;
    private UserInfo userinfo2;
    /**
     * Its section and type decide which of the info fields below are meant to be read.
     */
    private Activity activity;
    /**
     * Every info object stays null unless the response carried it, so a reader must null-check the
     * one it uses.
     */
    private ForumInfo foruminfo;
    private ThreadInfo threadinfo;
    private PostInfo postinfo;
    private ArticleInfo articleinfo;
    /**
     * The field keeps the lowercase name nodeinfo, while its accessors are named getNodeInfo and
     * setNodeInfo.
     */
    private NodeInfo nodeinfo;
    private BlogInfo bloginfo;
    private BlogTextInfo blogtextinfo;
    private MessageInfo messageinfo;
    private AlbumInfo albuminfo;
    /**
     * Stays 0 when the response has no photo count.
     */
    private int photocount;
    /**
     * Starts as an empty list, but setAttachments can replace it with null; getAttachments covers
     * that case.
     */
    private List<Attach> attach = new ArrayList<Attach>();

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    public UserInfo getUserinfo2() {
        return userinfo2;
    }

    public void setUserinfo2(UserInfo userinfo2) {
        this.userinfo2 = userinfo2;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public ForumInfo getForuminfo() {
        return foruminfo;
    }

    public void setForuminfo(ForumInfo foruminfo) {
        this.foruminfo = foruminfo;
    }

    public ThreadInfo getThreadinfo() {
        return threadinfo;
    }

    public void setThreadinfo(ThreadInfo threadinfo) {
        this.threadinfo = threadinfo;
    }

    public PostInfo getPostinfo() {
        return postinfo;
    }

    public void setPostinfo(PostInfo postinfo) {
        this.postinfo = postinfo;
    }

    public ArticleInfo getArticleinfo() {
        return articleinfo;
    }

    public void setArticleinfo(ArticleInfo articleinfo) {
        this.articleinfo = articleinfo;
    }

    public NodeInfo getNodeInfo() {
        return nodeinfo;
    }

    public void setNodeInfo(NodeInfo nodeinfo) {
        this.nodeinfo = nodeinfo;
    }

    public BlogInfo getBloginfo() {
        return bloginfo;
    }

    public void setBloginfo(BlogInfo bloginfo) {
        this.bloginfo = bloginfo;
    }

    public BlogTextInfo getBlogtextinfo() {
        return blogtextinfo;
    }

    public void setBlogtextinfo(BlogTextInfo blogtextinfo) {
        this.blogtextinfo = blogtextinfo;
    }

    public MessageInfo getMessageinfo() {
        return messageinfo;
    }

    public void setMessageinfo(MessageInfo messageinfo) {
        this.messageinfo = messageinfo;
    }

    public AlbumInfo getAlbuminfo() {
        return albuminfo;
    }

    public void setAlbuminfo(AlbumInfo albuminfo) {
        this.albuminfo = albuminfo;
    }

    public int getPhotocount() {
        return photocount;
    }

    public void setPhotocount(int photocount) {
        this.photocount = photocount;
    }

    /**
     * The photos of an album entry (JSON key attach); never null.
     */
    public List<Attach> getAttachments() {
        // On null it returns a new empty list each time, so adding to that list does not change
        // this item.
        return attach != null ? attach : new ArrayList<Attach>();
    }

    /**
     * Writes the field attach; null is accepted, and the getter then yields an empty list.
     */
    public void setAttachments(List<Attach> attachments) {
        this.attach = attachments;
    }

    /**
     * A member: id and name as strings, plus the avatar address.
     */
    public static class UserInfo {
        private String userid;
        private String username;
        private String avatarurl;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAvatarurl() {
            return avatarurl;
        }

        public void setAvatarurl(String avatarurl) {
            this.avatarurl = avatarurl;
        }
    }

    /**
     * postdate and posttime are kept as separate raw strings; nothing here parses or combines
     * them.
     */
    public static class Activity {
        private String section;
        private String type;
        private String postdate;
        private String posttime;

        public String getSection() {
            return section;
        }

        public void setSection(String section) {
            this.section = section;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPostdate() {
            return postdate;
        }

        public void setPostdate(String postdate) {
            this.postdate = postdate;
        }

        public String getPosttime() {
            return posttime;
        }

        public void setPosttime(String posttime) {
            this.posttime = posttime;
        }
    }

    /**
     * The forum an entry belongs to, by id and title.
     */
    public static class ForumInfo {
        private String forumid;
        private String title;

        public String getForumid() {
            return forumid;
        }

        public void setForumid(String forumid) {
            this.forumid = forumid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * A forum thread; replycount and views are ints and stay 0 when absent.
     */
    public static class ThreadInfo {
        private String threadid;
        private String title;
        private int replycount;
        private int views;
        private String preview;

        public String getThreadid() {
            return threadid;
        }

        public void setThreadid(String threadid) {
            this.threadid = threadid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getReplycount() {
            return replycount;
        }

        public void setReplycount(int replycount) {
            this.replycount = replycount;
        }

        public int getViews() {
            return views;
        }

        public void setViews(int views) {
            this.views = views;
        }

        public String getPreview() {
            return preview;
        }

        public void setPreview(String preview) {
            this.preview = preview;
        }
    }

    /**
     * Carries its own threadid, so a post can point to its thread even when threadinfo is null.
     */
    public static class PostInfo {
        private String postid;
        private String threadid;
        private String preview;

        public String getPostid() {
            return postid;
        }

        public void setPostid(String postid) {
            this.postid = postid;
        }

        public String getThreadid() {
            return threadid;
        }

        public void setThreadid(String threadid) {
            this.threadid = threadid;
        }

        public String getPreview() {
            return preview;
        }

        public void setPreview(String preview) {
            this.preview = preview;
        }
    }

    /**
     * Holds only the preview text of a CMS article.
     */
    public static class ArticleInfo {
        private String preview;

        public String getPreview() {
            return preview;
        }

        public void setPreview(String preview) {
            this.preview = preview;
        }
    }

    /**
     * Uses viewcount where ThreadInfo and BlogInfo use views; replycount and viewcount stay 0 when
     * absent.
     */
    public static class NodeInfo {
        private String nodeid;
        private String title;
        private int replycount;
        private int viewcount;

        public String getNodeid() {
            return nodeid;
        }

        public void setNodeid(String nodeid) {
            this.nodeid = nodeid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getReplycount() {
            return replycount;
        }

        public void setReplycount(int replycount) {
            this.replycount = replycount;
        }

        public int getViewcount() {
            return viewcount;
        }

        public void setViewcount(int viewcount) {
            this.viewcount = viewcount;
        }
    }

    /**
     * A blog entry; blog_title keeps the underscore of its key.
     */
    public static class BlogInfo {
        private String blogid;
        private String blog_title;
        private int views;
        private String preview;

        public String getBlogid() {
            return blogid;
        }

        public void setBlogid(String blogid) {
            this.blogid = blogid;
        }

        /**
         * Returns the same field as getTitle; both read blog_title.
         */
        public String getBlog_title() {
            return blog_title;
        }

        public void setBlog_title(String blog_title) {
            this.blog_title = blog_title;
        }

        public int getViews() {
            return views;
        }

        public void setViews(int views) {
            this.views = views;
        }

        public String getPreview() {
            return preview;
        }

        public void setPreview(String preview) {
            this.preview = preview;
        }

        /**
         * The entry title (JSON key blog_title).
         */
        public String getTitle() {
            return blog_title;
        }
    }

    /**
     * Holds only a preview text.
     */
    public static class BlogTextInfo {
        private String preview;

        public String getPreview() {
            return preview;
        }

        public void setPreview(String preview) {
            this.preview = preview;
        }
    }

    /**
     * Holds only the preview text of a message.
     */
    public static class MessageInfo {
        private String preview;

        public String getPreview() {
            return preview;
        }

        public void setPreview(String preview) {
            this.preview = preview;
        }
    }

    /**
     * albumid is an int, unlike the string ids elsewhere in this class, and stays 0 when absent.
     */
    public static class AlbumInfo {
        private int albumid;
        private String title;

        public int getAlbumid() {
            return albumid;
        }

        public void setAlbumid(int albumid) {
            this.albumid = albumid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * One photo of an album entry, with separate addresses for the full picture and its thumbnail;
     * attachmentid is a string.
     */
    public static class Attach {
        private String attachmentid;
        private String title;
        private String pictureurl;
        private String thumbnailurl;

        public String getAttachmentid() {
            return attachmentid;
        }

        public void setAttachmentid(String attachmentid) {
            this.attachmentid = attachmentid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPictureurl() {
            return pictureurl;
        }

        public void setPictureurl(String pictureurl) {
            this.pictureurl = pictureurl;
        }

        public String getThumbnailurl() {
            return thumbnailurl;
        }

        public void setThumbnailurl(String thumbnailurl) {
            this.thumbnailurl = thumbnailurl;
        }
    }
}
