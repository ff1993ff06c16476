/*
 * Serializable wrapper around the list of custom folders; the getter returns the stored list
 * itself, so a caller that changes it changes this response.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * The custom private message folders of the user.
 */
public class PrivateEditFoldersResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<PrivateEditFoldersItem> editfoldersitem;

    public List<PrivateEditFoldersItem> getEditfoldersitem() {
        return editfoldersitem;
    }

    public void setEditfoldersitem(List<PrivateEditFoldersItem> editfoldersitem) {
        this.editfoldersitem = editfoldersitem;
    }
}
