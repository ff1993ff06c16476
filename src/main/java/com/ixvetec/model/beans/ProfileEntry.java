package com.ixvetec.model.beans;

/**
 * A row of the profile "about" list: a category header or a field.
 */
public interface ProfileEntry {

    boolean isCategory();

    String getTitle();
}
