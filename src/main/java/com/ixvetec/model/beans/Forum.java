/*
 * Models one node of a forum tree. It holds raw and clean title and description, thread and reply
 * counts, position and depth, a list of child forums and thread prefix groups, the moderator
 * permission flags, subscription and link state, and a password string. getSubforumsText joins the
 * clean titles of the children into one string and caches it. toString returns the clean title.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

public class Forum implements Serializable {
	
    /**
     * A fixed id keeps serialized forms readable across rebuilds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -2488659468348216035L;
	private int position;
	private String title_clean;
	private String title;
	private String description_clean;
	private String description;
	private boolean category;
	private String forumid;
	/**
	 * The parent id is an int while forumid is a String, so comparing a child's parent with
	 * another forum's id needs a conversion.
	 */
	private int parentid;
	private int depth;
	private int threadcount;
	private int replycount;
	private String statusicon;
	/**
	 * Children are Forum objects of the same type, so the tree nests to any depth.
	 * getSubforumsText requires this list to be set, not null.
	 */
	private List<Forum> subforums;
	private String subforumsText;
	/**
	 * Holds the thread prefix groups offered for this forum, stored and returned as the same list
	 * reference.
	 */
	private List<ThreadPrefixOptionGroup> prefixOptionGroups;
	private boolean canModerate;
	private boolean canDeleteThreads;
	private boolean canApproveUnapproveThread;
	private boolean canOpenCloseThread;
	private boolean canDeleteThreadAsSpam;
	private boolean canMoveThread;
	private boolean subscribed;
	/**
	 * Reached through the overloaded setLink(boolean). setLink(String) writes the link target
	 * instead.
	 */
	private boolean isLink;
	private String link;
	/**
	 * Stored and returned exactly as given; no processing happens in this class.
	 */
	private String forumPass;
	
	private boolean disableCheck=false;
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getStatusicon() {
		return statusicon;
	}

	public void setStatusicon(String statusicon) {
		this.statusicon = statusicon;
	}
		
	public List<ThreadPrefixOptionGroup> getPrefixOptionGroups() {
		return prefixOptionGroups;
	}

	public void setPrefixOptionGroups(List<ThreadPrefixOptionGroup> prefixOptionGroups) {
		this.prefixOptionGroups = prefixOptionGroups;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription_clean() {
		return description_clean;
	}

	public void setDescription_clean(String description_clean) {
		this.description_clean = description_clean;
	}

	public String getForumid() {
		return forumid;
	}

	public void setForumid(String forumid) {
		this.forumid = forumid;
	}

	public boolean isCategory() {
		return category;
	}

	public void setCategory(boolean category) {
		this.category = category;
	}

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public int getReplycount() {
		return replycount;
	}

	public void setReplycount(int replycount) {
		this.replycount = replycount;
	}

	public List<Forum> getSubforums() {
		return subforums;
	}

	public void setSubforums(List<Forum> subforums) {
		this.subforums = subforums;
	}
	

	public int getThreadcount() {
		return threadcount;
	}

	public void setThreadcount(int threadcount) {
		this.threadcount = threadcount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle_clean() {
		return title_clean;
	}

	public void setTitle_clean(String title_clean) {
		this.title_clean = title_clean;
	}

	/**
	 * The moderation checks are named as bare verbs (canModerate, canDeleteThreads,
	 * canApproveUnapproveThread), while the move, open/close and spam checks use isCan;
	 * accessor-based tools see the two groups differently.
	 */
	public boolean canApproveUnapproveThread() {
		return canApproveUnapproveThread;
	}

	public void setCanApproveUnapproveThread(boolean canApproveUnapproveThread) {
		this.canApproveUnapproveThread = canApproveUnapproveThread;
	}

	public boolean canDeleteThreads() {
		return canDeleteThreads;
	}

	public void setCanDeleteThreads(boolean canDeleteThreads) {
		this.canDeleteThreads = canDeleteThreads;
	}

	public boolean canModerate() {
		return canModerate;
	}

	public void setCanModerate(boolean canModerate) {
		this.canModerate = canModerate;
	}
	
	public boolean isCanMoveThread() {
		return canMoveThread;
	}

	public void setCanMoveThread(boolean canMoveThread) {
		this.canMoveThread = canMoveThread;
	}

	public boolean isCanOpenCloseThread() {
		return canOpenCloseThread;
	}

	public void setCanOpenCloseThread(boolean canOpenCloseThread) {
		this.canOpenCloseThread = canOpenCloseThread;
	}
	
	public boolean isCanDeleteThreadAsSpam() {
		return canDeleteThreadAsSpam;
	}

	public void setCanDeleteThreadAsSpam(boolean canDeleteThreadAsSpam) {
		this.canDeleteThreadAsSpam = canDeleteThreadAsSpam;
	}

	public boolean isSubscribed() {
		return subscribed;
	}

	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}

	public boolean isLink() {
		return isLink;
	}

	/**
	 * Overload resolution picks the field: a boolean argument sets isLink, a String sets link, and
	 * a null literal can only match the String version.
	 */
	public void setLink(boolean isLink) {
		this.isLink = isLink;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * Built on the first call from each child's title_clean field, read directly, joined with ",
	 * ". For example, children A, B and C give "A, B, C", and an empty list gives "". The cache is
	 * not cleared by setSubforums, so later changes to the children are not shown.
	 */
	public String getSubforumsText(){
		if(subforumsText==null){
			StringBuilder stringBuilder = new StringBuilder();
			boolean addDelimiter = false;
			for (Forum forum : subforums) {
				if(addDelimiter){
					stringBuilder.append(", ");
				}else{
					addDelimiter=true;
				}
				stringBuilder.append(forum.title_clean);
			}
			subforumsText = stringBuilder.toString();
		}
		return subforumsText;
	}
	
	/**
	 * Returns the clean title, which may be null if it was never set.
	 */
	@Override
	public String toString() {
        return getTitle_clean();
	}
	
	public void setForumPass(String forumPass) {
		this.forumPass = forumPass;
	}
	
	public String getForumPass() {
		return forumPass;
	}
}
