package com.ixvetec.server.requests.apimethods;

/**
 * Copies the given posts (comma separated in "postids") into a new thread titled "title" in the
 * forum "destforumid". Any redirect code of the inline moderation counts as success.
 */
public class InlinemodDoCopyPostServerRequest extends InlinemodPostsToThreadServerRequest {

    public static String INLINEMOD_DOCOPYPOST_API_METHOD = "inlinemod_docopypost";

    private static final String REDIRECT_INLINE_PREFIX = "redirect_inline_";

    public InlinemodDoCopyPostServerRequest() {
        super(INLINEMOD_DOCOPYPOST_API_METHOD);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode.startsWith(REDIRECT_INLINE_PREFIX);
    }
}
