package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * One thread prefix a forum offers: value is the prefix id sent with a new thread, title the text
 * shown. A null value stands for "no prefix".
 */
public class ThreadPrefixOptionGroupOption implements Serializable {

    private static final long serialVersionUID = -1766322830931720113L;

    private String value;
    private String title;
    private int position;

    public ThreadPrefixOptionGroupOption() {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The row of the option in the prefix picker, kept so the picker can check it again.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The title, as the pickers show the option by its text.
     */
    @Override
    public String toString() {
        return title;
    }
}
