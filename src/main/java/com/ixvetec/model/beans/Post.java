/*
 * Holds one forum post as a serializable bean and derives display values from its raw fields on
 * demand. Join and post dates are formatted into strings on first read and cached, and the date
 * setters clear those caches so the next read reformats. Thumbnail, inline image and gallery lists
 * are merged into one cached image list, which each of their three setters discards, and
 * getAttachments appends other attachments after it. BBCode and plain message bodies are stored
 * raw and passed through HTMLEntitiesCleaner when read, and toString reports every public getter
 * found by reflection.
 */
package com.ixvetec.model.beans;

import com.ixvetec.util.HTMLEntitiesCleaner;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements ModerateItem through its own checked flag; approval here is not stored but is the
 * inverse of the moderated flag.
 */
public class Post implements Serializable, ModerateItem{
	public static final String POSTBIT_TYPE_IGNORE = "postbit_ignore";
	private static final String JOINDATE_FORMAT_PATTERN = "MM/dd/yyyy";
	private static final String POSTDATE_FORMAT_PATTERN = "MM/dd/yyyy hh:mm a";
	private static final String LONGDATE_FORMAT_PATTERN = "EEE dd MMM ''yy hh:mm a";
	private static final long serialVersionUID = 5888520735796906269L;

	/**
	 * Shared by every instance; gives month/day/year followed by a 12-hour time and an AM/PM
	 * marker.
	 */
	private static final DateFormat postDateDf = new SimpleDateFormat(
			POSTDATE_FORMAT_PATTERN);
	private static final DateFormat joinDateDf = new SimpleDateFormat(
			JOINDATE_FORMAT_PATTERN);
	/**
	 * The doubled quote in the pattern prints one literal apostrophe before a two-digit year;
	 * weekday and month appear as short names.
	 */
	private static final DateFormat longPostDateDf = new SimpleDateFormat(
			LONGDATE_FORMAT_PATTERN);
	
	private String signature;
	private String usertitle;
	private String del_username;
	private String warnings;
		
	private String postid;
	private String userid;
	private String username;
	private String message;
	private String message_bbcode;
	private String message_plain;
	private String title;
	
	private Date postdate;
	private Date joindate;
	private boolean canEdit;
	private boolean canReply;
	private boolean canForward;
	private String postbit_type;
	private List<Attachment> imageattachments;
	private List<Attachment> otherattachments;
	private List<Attachment> thumbnailattachments;
	private List<Attachment> gallery;
	private String avatarurl;
	
	/**
	 * Cached merge of the thumbnail, image and gallery lists, built by getAllImageAttachments;
	 * null means it must be rebuilt on the next read.
	 */
	private List<Attachment> allimageattachments;
	/**
	 * Rebuilt by getAttachments each time any attachment list has entries.
	 */
	private List<Attachment> allattachments;
	private LinkAttachment linkAttachment;
	private boolean deletedpost;
	private boolean moderated;
	private boolean moderatedattachment;
	/**
	 * Lazily filled caches for the formatted dates: null means not yet formatted, and an empty
	 * string is cached when the date is null.
	 */
	private String formattedJoinDate;
	private String formattedPostDate;
	private String longFormattedPostDate;
	private List<Attachment> moderatedattachments;
    private boolean isCheckedForModerate;
    private boolean isOP = false;
    private int page;
    private PostEvent postEvents;

	public boolean isOP() {
		return isOP;
	}

	public void setOP(boolean OP) {
		isOP = OP;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getAvatarurl() {
		return avatarurl;
	}
	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}
	public List<Attachment> getImageattachments() {
		return imageattachments;
	}
	/**
	 * Replacing the list drops the merged image cache so getAllImageAttachments picks up the new
	 * entries.
	 */
	public void setImageattachments(List<Attachment> imageattachments) {
		this.imageattachments = imageattachments;
		this.allimageattachments = null;
	}
	public Date getJoindate() {
		return joindate;
	}
	public void setJoindate(Date joindate) {
		this.joindate = joindate;
		this.formattedJoinDate = null;
	}
    /**
     * Formats once and keeps the result until setJoindate clears it; a null join date yields an
     * empty string, and that empty string is cached too.
     */
    public String getFormattedJoinDate() {
        if (null == this.formattedJoinDate) {
            Date date = getJoindate();
            if (null != date) {
                this.formattedJoinDate = joinDateDf.format(date);
            }
            else
                this.formattedJoinDate = "";
        }
        return this.formattedJoinDate;
    }
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getMessage_bbcode() {
		// Entities are cleaned on every read; the field keeps the raw text.
		return HTMLEntitiesCleaner.cleanHTMLEntities(message_bbcode);
	}
	public void setMessage_bbcode(String message_bbcode) {
		this.message_bbcode = message_bbcode;
	}
	public String getMessage_plain() {
		return HTMLEntitiesCleaner.cleanHTMLEntities(message_plain);
	}
	public void setMessage_plain(String message_plain) {
		// Removes every carriage return, so CRLF line ends become LF; replaceAll is called on the
		// argument itself, so a null argument throws NullPointerException.
		this.message_plain = message_plain.replaceAll("\r", "");
	}	
	
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	
	public List<Attachment> getOtherattachments() {
		return otherattachments;
	}
	public void setOtherattachments(List<Attachment> otherattachments) {
		this.otherattachments = otherattachments;
	}
	public Date getPostdate() {
		return postdate;
	}
	/**
	 * Clears both the short and the long cached forms.
	 */
	public void setPostdate(Date postdate) {
		this.postdate = postdate;
		this.formattedPostDate = null;
		this.longFormattedPostDate = null;
	}
    /**
     * Same lazy scheme as the join date, using the short post pattern; setPostdate resets it.
     */
    public String getFormattedPostDate() {
        if (null == this.formattedPostDate) {
            Date pd = getPostdate();
            if (null != pd) {
                this.formattedPostDate = postDateDf.format(getPostdate());
            }
            else
                this.formattedPostDate = "";
        }
        return this.formattedPostDate;
    }
    /**
     * Has its own cache, so filling the short form does not fill this one.
     */
    public String getLongFormattedPostDate() {
        if (null == this.longFormattedPostDate) {
            Date pd = getPostdate();
            if (null != pd) {
                this.longFormattedPostDate = longPostDateDf.format(getPostdate());
            }
            else
                this.longFormattedPostDate = "";
        }
        return this.longFormattedPostDate;
    }
	public String getPostid() {
		return postid;
	}
	public void setPostid(String postid) {
		this.postid = postid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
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
	public String getUsertitle() {
		return usertitle;
	}
	public void setUsertitle(String usertitle) {
		this.usertitle = usertitle;
	}
	public String getWarnings() {
		return warnings;
	}
	public void setWarnings(String warnings) {
		this.warnings = warnings;
	}
	public String getPostbit_type() {
		return postbit_type;
	}
	public void setPostbit_type(String postbit_type) {
		this.postbit_type = postbit_type;
	}
	public boolean canEdit() {
		return canEdit;
	}
	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
	}
	public boolean canReply() {
		return canReply;
	}
	public void setCanReply(boolean canReply) {
		this.canReply = canReply;
	}
	public boolean canForward() {
		return canForward;
	}
	public void setCanForward(boolean canForward) {
		this.canForward = canForward;
	}
	
	public void setThumbnailattachments(List<Attachment> thumbnailattachments) {
		this.thumbnailattachments = thumbnailattachments;
		// Same cache reset as setImageattachments.
		this.allimageattachments = null;
	}
	public List<Attachment> getThumbnailattachments() {
		return thumbnailattachments;
	}

    public void setModeratedattachments(List<Attachment> moderatedAttachments) {
        this.moderatedattachments = moderatedAttachments;
    }
    public List<Attachment> getModeratedattachments() {
        return this.moderatedattachments;
    }
	public List<Attachment> getGallery() {
		return gallery;
	}
	public void setGallery(List<Attachment> gallery) {
		this.gallery = gallery;
		// Same cache reset as setImageattachments.
		this.allimageattachments = null;
	}
	/**
	 * Concatenates thumbnails, then inline images, then gallery items, and keeps the list until a
	 * source setter resets it. For example, thumbnails [A], images null and gallery [B, C] give
	 * [A, B, C]. When all three are null an empty list is created and cached instead, so the
	 * method does not return null. Callers receive the cached list itself, so changes they make to
	 * it persist.
	 */
	public List<Attachment> getAllImageAttachments() {
		if (allimageattachments==null && 
				(imageattachments != null || thumbnailattachments != null || gallery != null) ) {
			allimageattachments = new ArrayList<Attachment>();
			if (thumbnailattachments!=null) {
				allimageattachments.addAll(thumbnailattachments);
			}
			if (imageattachments!=null) {
				allimageattachments.addAll(imageattachments);
			}
			if (gallery!=null) {
				allimageattachments.addAll(gallery);
			}
		}
        if (allimageattachments == null)
            allimageattachments = new ArrayList<Attachment>();
			
		return allimageattachments;
	}
	/**
	 * Builds a new list of all image attachments followed by other attachments, but only when some
	 * list has entries; otherwise it returns the field unchanged, which is null until a build has
	 * happened.
	 */
	public List<Attachment> getAttachments() {
		if (hasAttachments()) {
			allattachments = new ArrayList<Attachment>();
			if (hasImageAttachments() && getAllImageAttachments().size()>0) {
				allattachments.addAll(getAllImageAttachments());
			}
			if (hasOtherAttachments() && otherattachments!=null && otherattachments.size()>0) {
				allattachments.addAll(otherattachments);
			}
		}
		return allattachments;
	}
	/**
	 * True when any of the three image-source lists has an entry; it reads the fields directly and
	 * does not touch the merged cache.
	 */
	public boolean hasImageAttachments() {
		return (imageattachments != null && !imageattachments.isEmpty()) ||
				(this.thumbnailattachments != null && !this.thumbnailattachments.isEmpty()) ||
				(this.gallery != null && !this.gallery.isEmpty());
	}
	public boolean hasOtherAttachments() {
		return otherattachments != null && !otherattachments.isEmpty();
	}
	/**
	 * Counts the three image lists and the other list; moderated attachments and the link
	 * attachment are not included.
	 */
	public boolean hasAttachments() {
		return (imageattachments != null && !imageattachments.isEmpty()) ||
				(otherattachments != null && !otherattachments.isEmpty()) ||
				(this.thumbnailattachments != null && !this.thumbnailattachments.isEmpty()) ||
				(this.gallery != null && !this.gallery.isEmpty());
	}

    @Override
    public void setCheckedForModerate(boolean isChecked) {
        this.isCheckedForModerate = isChecked;
    }

    @Override
    public boolean isCheckedForModerate()
    {
        return isCheckedForModerate;
    }
    
    public boolean hasModeratedAttachments() {
        return (moderatedattachments != null && !moderatedattachments.isEmpty());
    }
    public void setDel_username(String del_username) {
        this.del_username = del_username;
    }

    public String getDel_username() {
        return del_username;
    }

    public void setDeleted(boolean isDeleted) {
        deletedpost = isDeleted;
    }

    public boolean isDeleted() {
        return deletedpost;
    }
    public void setModerated(boolean moderated) {
        this.moderated = moderated;
    }

    /**
     * Inverts the moderated flag, so a new post with no flag set counts as approved.
     */
    public boolean isApproved() {
        return !moderated;
    }
    public void setModeratedattachment(boolean moderated) {
        this.moderatedattachment = moderated;
    }

    /**
     * Same inversion, applied to the attachment flag.
     */
    public boolean isAttachmentsApproved() {
        return !moderatedattachment;
    }

	public LinkAttachment getLinkAttachment() {
		return linkAttachment;
	}

	public void setLinkAttachment(LinkAttachment linkAttachment) {
		this.linkAttachment = linkAttachment;
	}

	/**
	 * Appends name="value" for each public method whose name starts with get, including the
	 * inherited getClass, in the order getMethods returns, which is unspecified. Invoking the
	 * getters fills the lazy caches as a side effect, and getAttachments rebuilds its list. A
	 * getter that returns null throws NullPointerException at toString, and its entry then shows
	 * the exception's message, which may be null.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(this.getClass().getName());
		sb.append(":");		//Create return message
		try {
			Method[] methods = this.getClass().getMethods();
			for (Method m : methods) {
				String mName = m.getName();
				if (mName.startsWith("get")) {
					String value;
					try {
						value = m.invoke(this).toString();
					} catch (Exception e) {
						value = e.getMessage();
					}
					sb.append(mName + "=\"" + value + "\"");
					sb.append(",");
				}
			}
			// Removes the last character: the final ','.
			sb.setLength(sb.length() - 1);
		} catch (Exception e) {
			sb.append(e.getMessage());
		}
		return sb.toString();
	}
	/**
	 * Plain values for threaded display; the class never computes height or commentCount itself.
	 */
	private boolean rootPost;
	private int commentCount = 0;
	private float height = 0;

	public PostEvent getPostEvents() {
		return postEvents;
	}

	public void setPostEvents(PostEvent event) {
		this.postEvents = event;
	}

	public boolean isRootPost() {
		return rootPost;
	}
	public void setRootPost(boolean rootPost) {
		this.rootPost = rootPost;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public float getHeight() {
		return height;
	}
	public void setHeight(float height) {
		this.height = height;
	}
}
