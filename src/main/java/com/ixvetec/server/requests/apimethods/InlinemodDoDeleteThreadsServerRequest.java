package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;

/**
 * Deletes the given threads. The ids go comma separated in "threadids". Success is the server's
 * "redirect_inline_deleted" code.
 */
public class InlinemodDoDeleteThreadsServerRequest extends InlinemodServerRequest {

    public static String INLINEMOD_DODELETETHREADS_API_METHOD = "inlinemod_dodeletethreads";

    public InlinemodDoDeleteThreadsServerRequest() {
        super(INLINEMOD_DODELETETHREADS_API_METHOD, PARAM_THREADIDS, ErrorCodes.REDIRECT_INLINE_DELETED_ERROR_CODE);
    }
}
