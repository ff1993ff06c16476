package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * One page of a multi-page article: its 1-based number, its title, and whether it is the page
 * being shown.
 */
public class ArticlePageInfo implements Serializable {

    private static final long serialVersionUID = 5301729654861823370L;

    private int number;
    private String title;
    private boolean selected;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
