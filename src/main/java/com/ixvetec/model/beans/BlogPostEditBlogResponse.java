package com.ixvetec.model.beans;

/**
 * Answer of the blog entry edit form and of the entry update: the length limits and the id of the
 * entry.
 */
public class BlogPostEditBlogResponse {

    private int maxTitleLength;
    private int minPostLength;
    private String blogid;

    public int getMaxTitleLength() {
        return maxTitleLength;
    }

    public void setMaxTitleLength(int maxTitleLength) {
        this.maxTitleLength = maxTitleLength;
    }

    public int getMinPostLength() {
        return minPostLength;
    }

    public void setMinPostLength(int minPostLength) {
        this.minPostLength = minPostLength;
    }

    public String getBlogid() {
        return blogid;
    }

    public void setBlogid(String blogid) {
        this.blogid = blogid;
    }
}
