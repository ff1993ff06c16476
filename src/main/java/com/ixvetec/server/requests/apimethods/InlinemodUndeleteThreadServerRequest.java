package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;

/**
 * Restores the given deleted threads. The ids go comma separated in "threadids". Success is the
 * server's "redirect_inline_undeleted" code.
 */
public class InlinemodUndeleteThreadServerRequest extends InlinemodServerRequest {

    public static String INLINEMOD_UNDELETETHREAD_API_METHOD = "inlinemod_undeletethread";

    public InlinemodUndeleteThreadServerRequest() {
        super(INLINEMOD_UNDELETETHREAD_API_METHOD, PARAM_THREADIDS, ErrorCodes.REDIRECT_INLINE_UNDELETED_ERROR_CODE);
    }
}
