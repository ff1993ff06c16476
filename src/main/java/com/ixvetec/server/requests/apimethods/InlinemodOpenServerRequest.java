package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;

/**
 * Opens the given threads. The ids go comma separated in "threadids". Success is the server's
 * "redirect_inline_opened" code.
 */
public class InlinemodOpenServerRequest extends InlinemodServerRequest {

    public static String INLINEMOD_OPEN_API_METHOD = "inlinemod_open";

    public InlinemodOpenServerRequest() {
        super(INLINEMOD_OPEN_API_METHOD, PARAM_THREADIDS, ErrorCodes.REDIRECT_INLINE_OPENED_ERROR_CODE);
    }
}
