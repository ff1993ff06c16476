package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * What the current user may do with a comment: delete, edit or report it. The int setters take
 * the server's 1/0 flags.
 */
public class Permission implements Serializable {

    private static final long serialVersionUID = 3954026114508210927L;

    private boolean canDelete;
    private boolean canEdit;
    private boolean canReport;

    public boolean canDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public void setCanDelete(int canDelete) {
        this.canDelete = canDelete > 0;
    }

    public boolean canEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setCanEdit(int canEdit) {
        this.canEdit = canEdit > 0;
    }

    public boolean canReport() {
        return canReport;
    }

    public void setCanReport(boolean canReport) {
        this.canReport = canReport;
    }
}
