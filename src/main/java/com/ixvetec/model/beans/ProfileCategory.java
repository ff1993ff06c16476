/*
 * Category header row of the profile about list, holding its title and the fields under it;
 * isCategory returns true, so code walking a list of ProfileEntry rows can tell it from a
 * ProfileField.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A category of profile fields.
 */
public class ProfileCategory implements ProfileEntry, Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private List<ProfileField> fields;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ProfileField> getFields() {
        return fields;
    }

    public void setFields(List<ProfileField> fields) {
        this.fields = fields;
    }

    @Override
    public boolean isCategory() {
        return true;
    }
}
