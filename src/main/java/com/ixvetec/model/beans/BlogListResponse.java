package com.ixvetec.model.beans;

import java.util.List;

/**
 * One page of blog entries. blogHeader is set when the list is one user's blog, categorybits when
 * it is one category's entries.
 */
public class BlogListResponse {

    private BlogHeader blogHeader;
    private List<Blog> blogbits;
    private List<BlogCategory> categorybits;

    public BlogHeader getBlogHeader() {
        return blogHeader;
    }

    public void setBlogHeader(BlogHeader blogHeader) {
        this.blogHeader = blogHeader;
    }

    public List<Blog> getBlogbits() {
        return blogbits;
    }

    public void setBlogbits(List<Blog> blogbits) {
        this.blogbits = blogbits;
    }

    public List<BlogCategory> getCategorybits() {
        return categorybits;
    }

    public void setCategorybits(List<BlogCategory> categorybits) {
        this.categorybits = categorybits;
    }
}
