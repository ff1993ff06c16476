package com.ixvetec.model.beans;

import com.ixvetec.util.HTMLEntitiesCleaner;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One album of a user: its id, title, number of pictures, the date of its last picture and the
 * url of its cover picture.
 */
public class AlbumInfo implements Serializable {

	private static final long serialVersionUID = -3207416502945185547L;

	private static final String LASTPICTUREDATE_FORMAT_PATTERN = "MM/dd/yyyy hh:mm a";

	private static final DateFormat lastPictureDateDf = new SimpleDateFormat(LASTPICTUREDATE_FORMAT_PATTERN);

	private int albumid;
	private String title;
	private int picturecount;
	private Date lastpicturedate;
	private String pictureurl;

	public int getAlbumId() {
		return albumid;
	}

	public void setAlbumId(int albumid) {
		this.albumid = albumid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The title with its HTML entities decoded, as shown on screen.
	 */
	public String getTitleHtml() {
		return HTMLEntitiesCleaner.cleanHTMLEntities(title);
	}

	public int getPictureCount() {
		return picturecount;
	}

	public void setPictureCount(int picturecount) {
		this.picturecount = picturecount;
	}

	public Date getLastPictureDate() {
		return lastpicturedate;
	}

	public void setLastPictureDate(Date lastpicturedate) {
		this.lastpicturedate = lastpicturedate;
	}

	/**
	 * The date of the last picture, e.g. "03/07/2014 02:05 PM"; "" when the album has none.
	 */
	public String getFormattedLastPictureDate() {
		if (lastpicturedate == null) {
			return "";
		}
		return lastPictureDateDf.format(lastpicturedate);
	}

	public String getPictureurl() {
		return pictureurl;
	}

	public void setPictureurl(String pictureurl) {
		this.pictureurl = pictureurl;
	}
}
