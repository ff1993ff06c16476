package com.ixvetec.util.listener;

/**
 * Called with the text the user entered in an input dialog.
 */
public interface OnSubmitTextInputListener {

    public void onSubmit(String content);
}
