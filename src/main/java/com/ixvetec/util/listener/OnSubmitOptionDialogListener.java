/*
 * Accept/decline callback where accepting hands a typed result to the receiver.
 */
package com.ixvetec.util.listener;

public interface OnSubmitOptionDialogListener<T> {

    public void onAccept(T data);
    public void onDecline();
}
