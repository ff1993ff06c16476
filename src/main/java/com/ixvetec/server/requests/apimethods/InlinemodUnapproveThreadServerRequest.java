package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;

/**
 * Puts the given threads back into moderation. The ids go comma separated in "threadids". Success
 * is the server's "redirect_inline_unapprovedthreads" code.
 */
public class InlinemodUnapproveThreadServerRequest extends InlinemodServerRequest {

    public static String INLINEMOD_UNAPPROVETHREAD_API_METHOD = "inlinemod_unapprovethread";

    public InlinemodUnapproveThreadServerRequest() {
        super(INLINEMOD_UNAPPROVETHREAD_API_METHOD, PARAM_THREADIDS, ErrorCodes.REDIRECT_INLINE_UNAPPROVEDTHREADS_ERROR_CODE);
    }
}
