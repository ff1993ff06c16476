package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;

/**
 * Makes the given threads sticky. The ids go comma separated in "threadids". Success is the
 * server's "redirect_inline_stuck" code.
 */
public class InlinemodStickServerRequest extends InlinemodServerRequest {

    public static String INLINEMOD_STICK_API_METHOD = "inlinemod_stick";

    public InlinemodStickServerRequest() {
        super(INLINEMOD_STICK_API_METHOD, PARAM_THREADIDS, ErrorCodes.REDIRECT_INLINE_STUCK_ERROR_CODE);
    }
}
