package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;

/**
 * Makes the given sticky threads normal again. The ids go comma separated in "threadids". Success
 * is the server's "redirect_inline_unstuck" code.
 */
public class InlinemodUnstickServerRequest extends InlinemodServerRequest {

    public static String INLINEMOD_UNSTICK_API_METHOD = "inlinemod_unstick";

    public InlinemodUnstickServerRequest() {
        super(INLINEMOD_UNSTICK_API_METHOD, PARAM_THREADIDS, ErrorCodes.REDIRECT_INLINE_UNSTUCK_ERROR_CODE);
    }
}
