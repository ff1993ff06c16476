package com.ixvetec.util.listener;

/**
 * Answers from the ban user dialog: the chosen user group on every selection, and the reason
 * when the user accepts.
 */
public interface OnSubmitBanUserListener {

    public void onUserGroupChanged(int newUserGroupId);
    public void onSubmitReason(String reason);
}
