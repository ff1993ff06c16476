/*
 * Serializable pair of a custom folder's numeric id and its name, read and written through plain
 * accessors with no checks.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * A custom private message folder.
 */
public class PrivateEditFoldersItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int folderid;
    /**
     * Stored as given and may be null.
     */
    private String foldername;

    public int getFolderid() {
        return folderid;
    }

    public void setFolderid(int folderid) {
        this.folderid = folderid;
    }

    public String getFoldername() {
        return foldername;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }
}
