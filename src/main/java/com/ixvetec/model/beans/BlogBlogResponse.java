package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * One blog entry with its blog header and one page of its comments.
 */
public class BlogBlogResponse implements ResponseWithComments, Serializable {

    private static final long serialVersionUID = -2370514368250197435L;

    private Blog blog;
    private BlogHeader blogHeader;
    private List<Comment> comments;

    public Blog getBlog() {
        return blog;
    }

    public void setBlog(Blog blog) {
        this.blog = blog;
    }

    public BlogHeader getBlogHeader() {
        return blogHeader;
    }

    public void setBlogHeader(BlogHeader blogHeader) {
        this.blogHeader = blogHeader;
    }

    /**
     * The id of the entry, the blog id; null without a blog.
     */
    public String getContentId() {
        return blog != null ? blog.getBlogid() : null;
    }

    @Override
    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    @Override
    public boolean hasComments() {
        return comments != null && !comments.isEmpty();
    }
}
