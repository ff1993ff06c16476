package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * The friends of the signed-in user and the friend requests waiting for an answer.
 */
public class ProfileBuddylistResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Friend> buddylist;
    private List<Friend> incominglist;

    public List<Friend> getBuddylist() {
        return buddylist;
    }

    public void setBuddylist(List<Friend> buddylist) {
        this.buddylist = buddylist;
    }

    public List<Friend> getIncominglist() {
        return incominglist;
    }

    public void setIncominglist(List<Friend> incominglist) {
        this.incominglist = incominglist;
    }
}
