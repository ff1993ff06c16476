package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * One notification counter: its type name, the phrase shown for it and the count as text.
 */
public class Notification implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String phrase;
    private String total;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
