/*
 * Holds one thread entry from a listing as a serializable bean, mostly plain flags, counts and
 * identifiers that are set and read unchanged. The title is stored raw and cleaned of HTML
 * entities each time getThreadtitle is called, while toString prints the raw title. It implements
 * ModerateItem through its own checked flag, kept apart from the stored approved and deleted
 * flags. It also keeps a moderation permission int whose default marks it as never set.
 */
package com.ixvetec.model.beans;

import com.ixvetec.util.HTMLEntitiesCleaner;

import java.io.Serializable;

public class Thread implements Serializable, ModerateItem {

    private static final long serialVersionUID = 3237669813160363413L;
    /**
     * Stored directly, unlike Post, where approval is the inverse of a moderated flag; a new
     * instance starts unapproved.
     */
    private boolean approved;
    private boolean deleted;
    private boolean subscribed;
    private boolean checkedForModerate;
    private long lastposttime;
    private String postuserid;
    private String postusername;
    private String preview;
    private int rating;
    private String realthreadid;
    private int replycount;
    private boolean replied;
    private boolean moved;
    private boolean isNew;
    private boolean hot;
    private boolean closed;
    private boolean sticky;
    private String threadid;
    private String threadtitle;
    private String lastReadPost;
    private int views;
    /**
     * Starts at Integer.MIN_VALUE, so an instance that was never given a value differs from one
     * set to 0.
     */
    private int canModerate = Integer.MIN_VALUE;
    private String prefix;
    private String prefixRich;

	private String avatar;
	
	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getPrefixRich() {
		return prefixRich;
	}

	public void setPrefixRich(String prefixRich) {
		this.prefixRich = prefixRich;
	}

	public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getLastReadPost() {
        return lastReadPost;
    }

    public void setLastReadPost(String lastReadPost) {
        this.lastReadPost = lastReadPost;
    }

    public boolean isApproved() {
        return approved;
    }
    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public boolean isDeleted() {
        return deleted;
    }
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
    public boolean isSubscribed() {
        return subscribed;
    }
    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }
    public long getLastposttime() {
        return lastposttime;
    }
    public void setLastposttime(long lastposttime) {
        this.lastposttime = lastposttime;
    }
    public String getPostuserid() {
        return postuserid;
    }
    public void setPostuserid(String postuserid) {
        this.postuserid = postuserid;
    }
    public String getPostusername() {
        return postusername;
    }
    public void setPostusername(String postusername) {
        this.postusername = postusername;
    }
    public String getPreview() {
        return preview;
    }
    public void setPreview(String preview) {
        this.preview = preview;
    }
    public int getRating() {
        return rating;
    }
    public void setRating(int rating) {
        this.rating = rating;
    }
    public String getRealthreadid() {
        return realthreadid;
    }
    public void setRealthreadid(String realthreadid) {
        this.realthreadid = realthreadid;
    }
    public int getReplycount() {
        return replycount;
    }
    public void setReplycount(int replycount) {
        this.replycount = replycount;
    }
    public boolean isReplied() {
        return replied;
    }
    public void setReplied(boolean replied) {
        this.replied = replied;
    }
    public boolean isMoved() {
        return moved;
    }
    public void setMoved(boolean moved) {
        this.moved = moved;
    }
    public boolean isNew() {
        return isNew;
    }
    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
    public boolean isHot() {
        return hot;
    }
    public void setHot(boolean hot) {
        this.hot = hot;
    }
    public boolean isClosed() {
        return closed;
    }
    public void setClosed(boolean closed) {
        this.closed = closed;
    }
    public boolean isSticky() {
        return sticky;
    }
    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }
    public String getThreadid() {
        return threadid;
    }
    public void setThreadid(String threadid) {
        this.threadid = threadid;
    }
    /**
     * Cleaning runs on every call rather than once in the setter, so the field always keeps the
     * text exactly as set.
     */
    public String getThreadtitle() {
        return HTMLEntitiesCleaner.cleanHTMLEntities(threadtitle);
    }
    public void setThreadtitle(String threadtitle) {
        this.threadtitle = threadtitle;
    }

    /**
     * ModerateItem checked flag; changing it leaves approved and deleted untouched.
     */
    @Override
    public void setCheckedForModerate(boolean isChecked) {
        this.checkedForModerate = isChecked;
    }

    @Override
    public boolean isCheckedForModerate() {
        return checkedForModerate;
    }
    
    public int getViews() {
		return views;
	}
	public void setViews(int views) {
		this.views = views;
	}
	/**
	 * Built by hand, so new fields must be added here explicitly. prefix, prefixRich, avatar,
	 * lastReadPost, canModerate and checkedForModerate are left out, and the title appears raw,
	 * without entity cleaning.
	 */
	@Override
	public String toString() {
		return "Thread [approved=" + approved + ", deleted=" + deleted
				+ ", subscribed=" + subscribed + ", lastposttime="
				+ lastposttime + ", postuserid=" + postuserid
				+ ", postusername=" + postusername + ", preview=" + preview
				+ ", rating=" + rating + ", realthreadid=" + realthreadid
				+ ", replycount=" + replycount + ", replied=" + replied
				+ ", moved=" + moved + ", isNew=" + isNew + ", hot=" + hot
				+ ", closed=" + closed + ", sticky=" + sticky + ", threadid="
				+ threadid + ", threadtitle=" + threadtitle + ", views="
				+ views + "]";
	}
	public void setCanModerate(int canModerate) {
		this.canModerate = canModerate;
	}
	/**
	 * Returns the raw int, which is Integer.MIN_VALUE until setCanModerate runs; nothing here
	 * turns it into a boolean.
	 */
	public int canModerate(){
		return canModerate;
	}

}
