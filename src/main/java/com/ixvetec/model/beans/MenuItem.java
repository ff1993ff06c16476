package com.ixvetec.model.beans;

/**
 * One choice of an option list or menu dialog: an id (its position, where the callers index arrays
 * with it), the shown value and whether it is the checked one.
 */
public class MenuItem {

    public interface OnMenuItemClickListener {
        void onClick(MenuItem menuItem);
    }

    private int id;
    private String value;
    private boolean checked;

    public MenuItem(int id, String value) {
        this(id, value, false);
    }

    public MenuItem(int id, String value, boolean checked) {
        this.id = id;
        this.value = value;
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
