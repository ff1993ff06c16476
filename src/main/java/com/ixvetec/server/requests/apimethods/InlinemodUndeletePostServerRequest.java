package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;

/**
 * Restores the given deleted posts (and sub-comments). The ids go comma separated in "postids".
 * Success is the server's "redirect_inline_undeletedposts" code.
 */
public class InlinemodUndeletePostServerRequest extends InlinemodServerRequest {

    public static String INLINEMOD_UNDELETEPOST_API_METHOD = "inlinemod_undeletepost";

    public InlinemodUndeletePostServerRequest() {
        super(INLINEMOD_UNDELETEPOST_API_METHOD, PARAM_POSTIDS, ErrorCodes.REDIRECT_INLINE_UNDELETEDPOSTS_ERROR_CODE);
    }
}
