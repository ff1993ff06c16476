package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;

/**
 * Puts the attachments of the given posts back into moderation. The ids go comma separated in
 * "postids". Success is the server's "redirect_inline_unapprovedattachments" code.
 */
public class InlinemodUnapproveAttachmentsServerRequest extends InlinemodServerRequest {

    public static String INLINEMOD_UNAPPROVEATTACHMENTS_API_METHOD = "inlinemod_unapproveattachments";

    public InlinemodUnapproveAttachmentsServerRequest() {
        super(INLINEMOD_UNAPPROVEATTACHMENTS_API_METHOD, PARAM_POSTIDS, ErrorCodes.REDIRECT_INLINE_UNAPPROVEDATTACHMENTS_ERROR_CODE);
    }
}
