package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * A blog category. position is not sent by the server; the pickers use it to remember the row of
 * the category.
 */
public class BlogCategory implements Serializable {

    private static final long serialVersionUID = 2716310957361894417L;

    private String blogcategoryid;
    private String title;
    private int position;

    public String getBlogcategoryid() {
        return blogcategoryid;
    }

    public void setBlogcategoryid(String blogcategoryid) {
        this.blogcategoryid = blogcategoryid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return title;
    }
}
