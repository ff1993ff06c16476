package com.ixvetec.model.beans;

import java.util.List;

/**
 * What the server gives for a new blog entry form: the length limits, the categories the user may
 * post in, and the posthash/poststarttime pair that ties uploaded attachments to the entry.
 */
public class BlogPostNewBlogResponse {

    private int maxTitleLength;
    private int minPostLength;
    private List<BlogCategory> categories;
    private String posthash;
    private int poststarttime;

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

    public List<BlogCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<BlogCategory> categories) {
        this.categories = categories;
    }

    public String getPosthash() {
        return posthash;
    }

    public void setPosthash(String posthash) {
        this.posthash = posthash;
    }

    public int getPoststarttime() {
        return poststarttime;
    }

    public void setPoststarttime(int poststarttime) {
        this.poststarttime = poststarttime;
    }
}
