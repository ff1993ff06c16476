/*
 * Turns a response's list of subscribed content items into activity-feed items. The item list is
 * set or extended through the accessors. convertSubscriptionToActivity then walks it in order and
 * hands each entry to convertToActivityItem. That method copies the user details, picks a section
 * and activity type from the item's numeric type code, and fills the matching forum, article or
 * blog detail objects. It also formats the item's time with the two per-object formatters. When no
 * list has been set, the result is an empty list rather than an error.
 */
package com.ixvetec.model.beans;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a response with subscription content.
 * 
 */
public class ViewSubscriptionResponse {
    

    /**
     * Null until setThreadbits is called, because the no-argument constructor creates no list.
     */
    private List<BasicContentItem> threadbits;

    public ViewSubscriptionResponse() {
    }

    /**
     * Fetch threadbits i.e subscription contents.
     * 
     * @return The list of threadbits contained in this object.
     */
    public List<BasicContentItem> getThreadbits() {
        return threadbits;
    }

    /**
     * Update the list of threadbits within this object.
     * 
     * @param threadbits The list of new threadbits to set.
     */
    public void setThreadbits(List<BasicContentItem> threadbits) {
        this.threadbits = threadbits;
    }
    
    /**
     * Append new threadbits into the threadbits list in the response object.
     * 
     * @param threadbits The list of threadbits to append.
     */
    public void addThreadbits(List<BasicContentItem> threadbits) {
        // Appends to the same list object that setThreadbits stored, so the caller's original list
        // grows as well. This needs a list set first, because the constructor leaves the field
        // null.
        this.threadbits.addAll(threadbits);
    }

    /**
     * Numeric type codes on BasicContentItem that choose the branch in convertToActivityItem. Any
     * other code matches none of the four branches.
     */
    private static final int FORUMS_TYPE_OPTION_ITEM = 1;
    private static final int ARTICLES_TYPE_OPTION_ITEM = 2;
    private static final int BLOGS_TYPE_OPTION_ITEM = 3;
    private static final int PHOTOS_TYPE_OPTION_ITEM = 4;

    /**
     * Two-digit month and day and a four-digit year, joined by dashes.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("MM-dd-yyyy");
    /**
     * Twelve-hour clock with an AM/PM marker, so 21:05 prints as 09:05 PM in an English locale.
     */
    private SimpleDateFormat timeFormatter = new SimpleDateFormat("hh:mm a");
    
    /**
     * Builds one ActivityItem per stored item, keeping list order. Each call returns a new list.
     */
    public List<ActivityItem> convertSubscriptionToActivity() {

	List<ActivityItem> items = new ArrayList<ActivityItem>();

	if (this.threadbits != null){
	    for (BasicContentItem subItem : this.threadbits){
		ActivityItem item = convertToActivityItem(subItem);
		items.add(item);
	    }
	}

	return items;

    }

    private ActivityItem convertToActivityItem(BasicContentItem subItem) {
	ActivityItem activityItem = new ActivityItem();

	// User info took from basic content
	ActivityItem.UserInfo userInfo = new ActivityItem.UserInfo();
	userInfo.setAvatarurl(subItem.getAvatarurl());
	userInfo.setUserid(subItem.getUserid());
	userInfo.setUsername(subItem.getUsername());
	activityItem.setUserinfo(userInfo);

	ActivityItem.Activity activity = new ActivityItem.Activity();

	// Photo items get only a section and a type, with no extra detail object attached.
	if (PHOTOS_TYPE_OPTION_ITEM == subItem.getType()) {
	    activity.setSection(ActivityItem.SECTION_ALBUM);
	    activity.setType(ActivityItem.TYPE_ALBUM_PHOTO);
	} else if (FORUMS_TYPE_OPTION_ITEM == subItem.getType()) {
	    activity.setSection(ActivityItem.SECTION_FORUM);
	    activity.setType(ActivityItem.TYPE_FORUM_POST);
	    // ForumInfo item( forumid, name)
	    ActivityItem.ForumInfo forumInfo = new ActivityItem.ForumInfo();
	    forumInfo.setTitle(subItem.getTitle());
	    // The item's single id serves as the forum id, the thread id and the post's thread id. Its
	    // title is used as both the forum title and the thread title.
	    forumInfo.setForumid(subItem.getId());
	    activityItem.setForuminfo(forumInfo);
	    // ThreadInfo item (Thread)
	    ActivityItem.ThreadInfo threadInfo = new ActivityItem.ThreadInfo();
	    threadInfo.setReplycount(subItem.getReplycount());
	    threadInfo.setViews(subItem.getViewcount());
	    threadInfo.setTitle(subItem.getTitle());
	    threadInfo.setThreadid(subItem.getId());
	    activityItem.setThreadinfo(threadInfo);
	    // PostInfo item (Thread)
	    ActivityItem.PostInfo postInfo = new ActivityItem.PostInfo();
	    // set Thread
	    postInfo.setThreadid(subItem.getId());
	    postInfo.setPreview(subItem.getPreview());
	    activityItem.setPostinfo(postInfo);

	} else if (ARTICLES_TYPE_OPTION_ITEM == subItem.getType()) {
	    activity.setSection(ActivityItem.SECTION_CMS);
	    activity.setType(ActivityItem.TYPE_CMS_ARTICLE);
	    // ArticleInfo item( articleInfo)
	    ActivityItem.ArticleInfo articleInfo = new ActivityItem.ArticleInfo();
	    articleInfo.setPreview(subItem.getPreview());
	    activityItem.setArticleinfo(articleInfo);
	    // NodeInfo item(articleInfo)
	    ActivityItem.NodeInfo nodeInfo = new ActivityItem.NodeInfo();
	    // The id and the counts go to the node object, while the preview lives on the separate
	    // article object.
	    nodeInfo.setNodeid(subItem.getId());
	    nodeInfo.setTitle(subItem.getTitle());
	    nodeInfo.setReplycount(subItem.getReplycount());
	    nodeInfo.setViewcount(subItem.getViewcount());
	    activityItem.setNodeInfo(nodeInfo);

	} else if (BLOGS_TYPE_OPTION_ITEM == subItem.getType()) {
	    activity.setSection(ActivityItem.SECTION_BLOG);
	    activity.setType(ActivityItem.TYPE_BLOG_ENTRY);
	    // BlogInfo item (blogInfo)
	    ActivityItem.BlogInfo blogInfo = new ActivityItem.BlogInfo();
	    // Blog entries carry views and a preview, but no reply count is copied.
	    blogInfo.setBlog_title(subItem.getTitle());
	    blogInfo.setBlogid(subItem.getId());
	    blogInfo.setViews(subItem.getViewcount());
	    blogInfo.setPreview(subItem.getPreview());
	    activityItem.setBloginfo(blogInfo);
	}

	
	    // Without a time, the post date and time stay unset. When a time is present, the same
	    // value is formatted twice: once as a date and once as a clock time.
	    if (subItem.getTime() != null) {
		activity.setPostdate(dateFormatter.format(subItem.getTime()));
		activity.setPosttime(timeFormatter.format(subItem.getTime()));
	    }

	    // An unmatched type code still gets an activity attached, carrying at most the two time
	    // fields.
	    activityItem.setActivity(activity);

	return activityItem;
    }

}
