package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;

/**
 * Approves the given moderated threads. The ids go comma separated in "threadids". Success is the
 * server's "redirect_inline_approvedthreads" code.
 */
public class InlinemodApproveThreadServerRequest extends InlinemodServerRequest {

    public static String INLINEMOD_APPROVETHREAD_API_METHOD = "inlinemod_approvethread";

    public InlinemodApproveThreadServerRequest() {
        super(INLINEMOD_APPROVETHREAD_API_METHOD, PARAM_THREADIDS, ErrorCodes.REDIRECT_INLINE_APPROVEDTHREADS_ERROR_CODE);
    }
}
