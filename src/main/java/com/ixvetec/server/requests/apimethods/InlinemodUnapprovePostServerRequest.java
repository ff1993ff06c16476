package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;

/**
 * Puts the given posts back into moderation. The ids go comma separated in "postids". Success is
 * the server's "redirect_inline_unapprovedposts" code.
 */
public class InlinemodUnapprovePostServerRequest extends InlinemodServerRequest {

    public static String INLINEMOD_UNAPPROVEPOST_API_METHOD = "inlinemod_unapprovepost";

    public InlinemodUnapprovePostServerRequest() {
        super(INLINEMOD_UNAPPROVEPOST_API_METHOD, PARAM_POSTIDS, ErrorCodes.REDIRECT_INLINE_UNAPPROVEDPOSTS_ERROR_CODE);
    }
}
