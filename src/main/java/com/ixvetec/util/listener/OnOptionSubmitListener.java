/*
 * Callback pair for accepting or declining an option, with no data passed.
 */
package com.ixvetec.util.listener;

public interface OnOptionSubmitListener {

    public void onAccept();
    public void onDecline();
}
