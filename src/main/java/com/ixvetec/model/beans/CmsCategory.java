package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * A CMS category. Two categories are equal when their ids are, so a category rebuilt from JSON can
 * be removed from a list. position is local to the pickers.
 */
public class CmsCategory implements Serializable {

    private static final long serialVersionUID = -3268127446310532075L;

    private String cmsCategoryid;
    private String title;
    private int position;

    public String getCmsCategoryid() {
        return cmsCategoryid;
    }

    public void setCmsCategoryid(String cmsCategoryid) {
        this.cmsCategoryid = cmsCategoryid;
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
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CmsCategory)) {
            return false;
        }
        CmsCategory other = (CmsCategory) o;
        return cmsCategoryid == null ? other.cmsCategoryid == null : cmsCategoryid.equals(other.cmsCategoryid);
    }

    @Override
    public int hashCode() {
        return cmsCategoryid == null ? 0 : cmsCategoryid.hashCode();
    }

    /**
     * The title, as lists show the category by its text.
     */
    @Override
    public String toString() {
        return title;
    }
}
