/*
 * Serializable group of thread prefix options under one label; the list is stored and returned as
 * the same object and stays null until setOptions runs, so callers need a null check before
 * iterating.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A labelled group of thread prefixes.
 */
public class ThreadPrefixOptionGroup implements Serializable {

    private static final long serialVersionUID = 2278803563164006377L;

    private String label;
    private List<ThreadPrefixOptionGroupOption> options;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<ThreadPrefixOptionGroupOption> getOptions() {
        return options;
    }

    public void setOptions(List<ThreadPrefixOptionGroupOption> options) {
        this.options = options;
    }
}
