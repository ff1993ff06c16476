/*
 * Single title and value row of the profile about list; isCategory returns false, which separates
 * it from ProfileCategory rows when both share one ProfileEntry list.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * A profile field and its value.
 */
public class ProfileField implements ProfileEntry, Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean isCategory() {
        return false;
    }
}
