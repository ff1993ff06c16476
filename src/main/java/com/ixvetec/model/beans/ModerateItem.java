package com.ixvetec.model.beans;

/**
 * A list item that can be checked for an inline moderation action (threads and posts).
 */
public interface ModerateItem {

    void setCheckedForModerate(boolean isChecked);

    boolean isCheckedForModerate();
}
