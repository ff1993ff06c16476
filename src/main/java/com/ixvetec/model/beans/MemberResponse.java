/*
 * Gathers what a member profile needs into one Serializable value: the member info, the profile
 * categories, whether the viewer may post a visitor message, and the lists of friends and visitor
 * messages. Every field starts at its default, with null lists and a false flag, and is filled
 * only through the setters.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A member profile: the member info, the profile categories, and the page of the
 * requested tab (friends or visitor messages).
 */
public class MemberResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private MemberInfo memberInfo;
    private List<ProfileCategory> profileCategories;
    private boolean canSendVisitorMessage;
    private List<Friend> friends;
    private List<VisitorMessage> visitorMessages;

    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberInfo memberInfo) {
        this.memberInfo = memberInfo;
    }

    public List<ProfileCategory> getProfileCategories() {
        return profileCategories;
    }

    public void setProfileCategories(List<ProfileCategory> profileCategories) {
        this.profileCategories = profileCategories;
    }

    /**
     * Unlike the other accessors, this one has no get or is prefix, so JavaBeans introspection
     * does not see it as the getter of canSendVisitorMessage.
     */
    public boolean canSendVisitorMessage() {
        return canSendVisitorMessage;
    }

    public void setCanSendVisitorMessage(boolean canSendVisitorMessage) {
        this.canSendVisitorMessage = canSendVisitorMessage;
    }

    public List<Friend> getFriends() {
        return friends;
    }

    public void setFriends(List<Friend> friends) {
        this.friends = friends;
    }

    public List<VisitorMessage> getVisitorMessages() {
        return visitorMessages;
    }

    public void setVisitorMessages(List<VisitorMessage> visitorMessages) {
        this.visitorMessages = visitorMessages;
    }
}
