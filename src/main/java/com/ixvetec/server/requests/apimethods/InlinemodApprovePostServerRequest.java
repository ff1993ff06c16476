package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;

/**
 * Approves the given moderated posts. The ids go comma separated in "postids". Success is the
 * server's "redirect_inline_approvedposts" code.
 */
public class InlinemodApprovePostServerRequest extends InlinemodServerRequest {

    public static String INLINEMOD_APPROVEPOST_API_METHOD = "inlinemod_approvepost";

    public InlinemodApprovePostServerRequest() {
        super(INLINEMOD_APPROVEPOST_API_METHOD, PARAM_POSTIDS, ErrorCodes.REDIRECT_INLINE_APPROVEDPOSTS_ERROR_CODE);
    }
}
