package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;

/**
 * Deletes the given posts (and sub-comments, whose ids go in the same list). The ids go comma
 * separated in "postids". Success is the server's "redirect_inline_deletedposts" code.
 */
public class InlinemodDoDeletePostServerRequest extends InlinemodServerRequest {

    public static String INLINEMOD_DODELETEPOST_API_METHOD = "inlinemod_dodeletepost";

    public InlinemodDoDeletePostServerRequest() {
        super(INLINEMOD_DODELETEPOST_API_METHOD, PARAM_POSTIDS, ErrorCodes.REDIRECT_INLINE_DELETEDPOSTS_ERROR_CODE);
    }
}
