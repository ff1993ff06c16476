/*
 * Carries the registration settings for a forum: rules text, COPPA rules text, custom profile
 * fields, a COPPA mode and a privacy flag. Every member is stored and returned unchanged.
 */
package com.ixvetec.model.beans;

import java.util.List;

public class RegisterResponse {
    // Define COPPA value
    public static final int REGISTRATION_DISABLE_COPPA = 0;
    public static final int REGISTRATION_ENABLE_COPPA = 1;
    public static final int REGISTRATION_DENY_UNDER_13= 2;
    // Define attribute value
    private String forumRules;
    private String coppaRules;
    private List<CustomProfileField> customProfileFields;
    /**
     * Meant to hold one of the three REGISTRATION_ constants; the setter accepts any int without
     * checking it.
     */
    private int useCoppa;
    private boolean privacy;


    public String getForumRules() {
        return forumRules;
    }

    public void setForumRules(String forumRules) {
        this.forumRules = forumRules;
    }

    public String getCoppaRules() {
        return coppaRules;
    }

    public void setCoppaRules(String coppaRules) {
        this.coppaRules = coppaRules;
    }

    public List<CustomProfileField> getCustomProfileFields() {
        return customProfileFields;
    }

    public void setCustomProfileFields(List<CustomProfileField> customProfileFields) {
        this.customProfileFields = customProfileFields;
    }

    public int getUseCoppa() {
        return useCoppa;
    }

    public void setUseCoppa(int useCoppa) {
        this.useCoppa = useCoppa;
    }

    public boolean isPrivacy() {
        return privacy;
    }

    public void setPrivacy(boolean privacy) {
        this.privacy = privacy;
    }
}
