/*
 * Holds the profile edit form as loaded: the parent email, the coppaUser flag as a raw int and the
 * list of custom fields, each read and set through plain accessors with no checks or defaults.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * The editable profile settings: parent email (for COPPA users) and custom profile fields.
 */
public class EditProfileResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String parentEmail;
    /**
     * Null until set; its CustomProfileField elements are Serializable themselves.
     */
    private List<CustomProfileField> customProfileFields;
    private int coppaUser;

    public String getParentEmail() {
        return parentEmail;
    }

    public void setParentEmail(String parentEmail) {
        this.parentEmail = parentEmail;
    }

    public List<CustomProfileField> getCustomProfileFields() {
        return customProfileFields;
    }

    public void setCustomProfileFields(List<CustomProfileField> customProfileFields) {
        this.customProfileFields = customProfileFields;
    }

    public int getCoppaUser() {
        return coppaUser;
    }

    public void setCoppaUser(int coppaUser) {
        this.coppaUser = coppaUser;
    }
}
