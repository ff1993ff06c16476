package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * A CMS section. position is local: the pickers use it to remember the row.
 */
public class CmsSection implements Serializable {

    private static final long serialVersionUID = 8460953176130862521L;

    private String id;
    private String title;
    private int position;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    /**
     * The title, as spinners and lists show the section by its text.
     */
    @Override
    public String toString() {
        return title;
    }
}
