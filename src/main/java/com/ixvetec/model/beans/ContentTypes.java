/*
 * Carries the eight content type ids as plain strings with matching getters and setters. None of
 * them is checked or given a default, so an id never set stays null. ConfigurationInfo holds one
 * of these in its contenttypes field, and that object is serialized into the preferences, so this
 * class must stay Serializable and keep only serializable fields.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * Content type ids of the forum (one per kind of content), as the server's "contenttypes" gives them.
 */
public class ContentTypes implements Serializable {

	/**
	 * Fixed so that copies already stored still deserialize; changing it makes reading them fail
	 * with an InvalidClassException.
	 */
	private static final long serialVersionUID = 4163817202386592851L;

	private String album;
	private String article;
	private String blogComment;
	private String blogEntry;
	private String forum;
	private String picture;
	private String post;
	private String visitorMessage;

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getArticle() {
		return article;
	}

	public void setArticle(String article) {
		this.article = article;
	}

	public String getBlogComment() {
		return blogComment;
	}

	public void setBlogComment(String blogComment) {
		this.blogComment = blogComment;
	}

	public String getBlogEntry() {
		return blogEntry;
	}

	public void setBlogEntry(String blogEntry) {
		this.blogEntry = blogEntry;
	}

	public String getForum() {
		return forum;
	}

	public void setForum(String forum) {
		this.forum = forum;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getVisitorMessage() {
		return visitorMessage;
	}

	public void setVisitorMessage(String visitorMessage) {
		this.visitorMessage = visitorMessage;
	}
}
