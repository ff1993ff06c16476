/*
 * Holds the posting info that the first stage of a post flow returns. It carries the hash and
 * start time the save stage must send back, plus the form limits and the thread prefix choices. It
 * is Serializable so it can be stored or passed as a whole, and every field has a plain getter and
 * setter with no checks.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.model.beans.ThreadPrefixOptionGroup;

import java.io.Serializable;
import java.util.List;

/**
 * What the server gives before a post is written: the post hash and start time the post must
 * send back, and the limits and options of the form.
 */
public class HashInfo implements Serializable {

    /**
     * Fixed serialization id, which saved HashInfo objects are checked against when they are read
     * back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Kept as text exactly as the server sent it, to be returned unchanged with the post.
     */
    private String posthash;
    private String poststarttime;
    private boolean tagoption;
    private int titlemaxchars;
    private int postminchars;
    private int maxtags;
    private boolean prefixrequired;
    /**
     * Null until setPrefixOptionGroups is called; the getter returns the same list it holds.
     */
    private List<ThreadPrefixOptionGroup> prefixoptiongroups;

    public String getPosthash() {
        return posthash;
    }

    public void setPosthash(String posthash) {
        this.posthash = posthash;
    }

    public String getPoststarttime() {
        return poststarttime;
    }

    public void setPoststarttime(String poststarttime) {
        this.poststarttime = poststarttime;
    }

    public boolean isTagOption() {
        return tagoption;
    }

    public void setTagOption(boolean tagoption) {
        this.tagoption = tagoption;
    }

    public int getTitleMaxChars() {
        return titlemaxchars;
    }

    public void setTitleMaxChars(int titlemaxchars) {
        this.titlemaxchars = titlemaxchars;
    }

    public int getPostMinChars() {
        return postminchars;
    }

    public void setPostMinChars(int postminchars) {
        this.postminchars = postminchars;
    }

    public int getMaxTags() {
        return maxtags;
    }

    public void setMaxTags(int maxtags) {
        this.maxtags = maxtags;
    }

    public boolean isPrefixRequired() {
        return prefixrequired;
    }

    public void setPrefixRequired(boolean prefixrequired) {
        this.prefixrequired = prefixrequired;
    }

    public List<ThreadPrefixOptionGroup> getPrefixOptionGroups() {
        return prefixoptiongroups;
    }

    public void setPrefixOptionGroups(List<ThreadPrefixOptionGroup> prefixoptiongroups) {
        this.prefixoptiongroups = prefixoptiongroups;
    }
}
