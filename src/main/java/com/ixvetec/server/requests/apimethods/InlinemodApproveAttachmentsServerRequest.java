package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;

/**
 * Approves the moderated attachments of the given posts. The ids go comma separated in "postids".
 * Success is the server's "redirect_inline_approvedattachments" code.
 */
public class InlinemodApproveAttachmentsServerRequest extends InlinemodServerRequest {

    public static String INLINEMOD_APPROVEATTACHMENTS_API_METHOD = "inlinemod_approveattachments";

    public InlinemodApproveAttachmentsServerRequest() {
        super(INLINEMOD_APPROVEATTACHMENTS_API_METHOD, PARAM_POSTIDS, ErrorCodes.REDIRECT_INLINE_APPROVEDATTACHMENTS_ERROR_CODE);
    }
}
