package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * An article with the options it is published with: section, categories, publish mode (1
 * published, 2 scheduled on the publish date, 3 draft, -1 not chosen) and whether comments are
 * enabled. The categories list is never null.
 */
public class ArticlePublishOptions extends Article {

    private static final long serialVersionUID = -5108317706528417232L;

    private CmsSection section;
    private List<CmsCategory> categories = new ArrayList<CmsCategory>();
    private int publishMode = -1;
    private boolean comment;
    private boolean enableComments;

    public CmsSection getSection() {
        return section;
    }

    public void setSection(CmsSection section) {
        this.section = section;
    }

    public List<CmsCategory> getCategories() {
        return categories;
    }

    /**
     * A null list clears the categories.
     */
    public void setCategories(List<CmsCategory> categories) {
        this.categories = categories != null ? new ArrayList<CmsCategory>(categories) : new ArrayList<CmsCategory>();
    }

    public void addCategory(CmsCategory category) {
        if (category != null && !categories.contains(category)) {
            categories.add(category);
        }
    }

    public void removeCategory(CmsCategory category) {
        categories.remove(category);
    }

    public int getPublishMode() {
        return publishMode;
    }

    public void setPublishMode(int publishMode) {
        this.publishMode = publishMode;
    }

    public boolean canComment() {
        return comment;
    }

    public void setComment(boolean comment) {
        this.comment = comment;
    }

    public boolean isEnableComments() {
        return enableComments;
    }

    public void setEnableComments(boolean enableComments) {
        this.enableComments = enableComments;
    }
}
