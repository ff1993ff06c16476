/*
 * Holds the fields describing one attached file as strings, each set and read on its own with no
 * checks or conversions. It is Serializable with a fixed serialVersionUID, so a stored form stays
 * readable while the fields are unchanged.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * A file attached to a post, blog entry or article. url is the file itself, pictureurl the full
 * size picture of an image attachment.
 */
public class Attachment implements Serializable {

    private static final long serialVersionUID = 4405926232361853612L;

    /**
     * A string id, unlike the int ids of the album beans.
     */
    private String attachmentid;
    private String filename;
    /**
     * The size is kept as text, so any arithmetic on it needs parsing first.
     */
    private String filesize;
    private String url;
    private String pictureurl;
    /**
     * Kept as given, with no check that it matches the end of filename.
     */
    private String attachmentextension;

    public String getAttachmentid() {
        return attachmentid;
    }

    public void setAttachmentid(String attachmentid) {
        this.attachmentid = attachmentid;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPictureurl() {
        return pictureurl;
    }

    public void setPictureurl(String pictureurl) {
        this.pictureurl = pictureurl;
    }

    public String getAttachmentextension() {
        return attachmentextension;
    }

    public void setAttachmentextension(String attachmentextension) {
        this.attachmentextension = attachmentextension;
    }
}
