package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;

/**
 * Moves the given posts (comma separated in "postids") into a new thread titled "title" in the
 * forum "destforumid". Success is the server's "redirect_inline_moved" code.
 */
public class InlinemodDoMovePostServerRequest extends InlinemodPostsToThreadServerRequest {

    public static String INLINEMOD_DOMOVEPOST_API_METHOD = "inlinemod_domovepost";

    public InlinemodDoMovePostServerRequest() {
        super(INLINEMOD_DOMOVEPOST_API_METHOD);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return ErrorCodes.REDIRECT_INLINE_MOVED_ERROR_CODE.equals(errorCode);
    }
}
