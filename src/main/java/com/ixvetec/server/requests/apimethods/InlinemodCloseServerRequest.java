package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;

/**
 * Closes the given threads. The ids go comma separated in "threadids". Success is the server's
 * "redirect_inline_closed" code.
 */
public class InlinemodCloseServerRequest extends InlinemodServerRequest {

    public static String INLINEMOD_CLOSE_API_METHOD = "inlinemod_close";

    public InlinemodCloseServerRequest() {
        super(INLINEMOD_CLOSE_API_METHOD, PARAM_THREADIDS, ErrorCodes.REDIRECT_INLINE_CLOSED_ERROR_CODE);
    }
}
