/*
 * Turns error code strings into user-facing text through a static table that maps each code to a
 * string resource id. init stores a Context and fills the table; getErrorMessage then looks up a
 * code and resolves the id through that Context. If the code has no entry, it formats a generic
 * message around the code instead. All state is static and shared by every caller, so init must
 * run before the first lookup. A later init call replaces both the Context and the table.
 */
package com.ixvetec.error;

import android.content.Context;

import com.ixvetec.R;

import java.util.HashMap;

public class ErrorMessageMapper {
    /**
     * Maps an error code to a string resource id, not to text. The text is resolved on each
     * lookup, so it comes from the stored Context's resources at that moment. Null until init
     * runs.
     */
    private static HashMap<String, Integer> errorMessageMap;
    /**
     * Set by init and used for every lookup; all callers read through whichever Context the latest
     * init call passed.
     */
    private static Context context;


    /**
     * Precondition: init has run. Otherwise both the map and the context are null and the lookup
     * throws NullPointerException. A code with an entry returns that resource's text; any other
     * code, including one that differs only in letter case, falls through to the generic message.
     */
    public static String getErrorMessage(String errorCode) {
        String message;
        // Boxed Integer so that a missing key comes back as null rather than as some int value
        // that could pass for a real id.
        Integer description = errorMessageMap.get(errorCode);
        if(description != null){
            message = context.getString(description);
        } else {
            // The generic resource acts as a format string with the code as its argument, so an
            // unmapped code such as "xyz" still appears to the user inside the generic text.
            message = context.getString(R.string.generic_unknown_error_message, errorCode);
        }
        return message;
    }

    /**
     * Must be called before getErrorMessage. Each call builds a fresh map, so entries never pile
     * up across calls.
     */
    public static void init(Context context){
        ErrorMessageMapper.context = context;
        // Puts below run in order, so if two keys have the same string value the later put wins
        // and the earlier resource is lost.
        errorMessageMap = new HashMap();

        // These two keys are literal codes rather than ErrorCodes constants. The lookup compares
        // strings exactly, so the incoming code must match this text character for character.
        errorMessageMap.put("pm_adminoff", R.string.pms_disabled);
        errorMessageMap.put("avatardisabled", R.string.avatar_disabled);
        errorMessageMap.put(ErrorCodes.CONNECTION_ERROR_CODE, R.string.connection_error_message);
        errorMessageMap.put(ErrorCodes.TOO_MANY_PENDING_REQUESTS_ERROR_CODE, R.string.too_many_pending_requests_error_message);
        errorMessageMap.put(ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE, R.string.unexpected_server_response_error_message);
        errorMessageMap.put(ErrorCodes.INVALID_ACCESS_TOKEN_ERROR_CODE, R.string.invalid_access_token_error_message);
        errorMessageMap.put(ErrorCodes.INVALID_SESSION_HASH_ERROR_CODE, R.string.invalid_session_hash_error_message);
        errorMessageMap.put(ErrorCodes.APICLIENTINFOMISSING_ERROR_CODE, R.string.apiclientinfomissing_error_message);
        errorMessageMap.put(ErrorCodes.BADLOGIN_ERROR_CODE, R.string.badlogin_error_message);
        errorMessageMap.put(ErrorCodes.BADLOGIN_STRIKES_ERROR_CODE, R.string.badlogin_strikes_error_message);
        errorMessageMap.put(ErrorCodes.BADLOGIN_PASSTHRU_ERROR_CODE, R.string.badlogin_passthru_error_message);
        errorMessageMap.put(ErrorCodes.HEADER_REDIRECT, R.string.headerredirect_error_message);
        // The key comes from AppError rather than ErrorCodes. If its value equals
        // ErrorCodes.CONNECTION_ERROR_CODE, this entry replaces the one put earlier, and that code
        // then maps to no_internet_connection.
        errorMessageMap.put(AppError.CONNECTION_ERROR, R.string.no_internet_connection);
        errorMessageMap.put(ErrorCodes.TITLEMAXCHARS_LIMIT_EXCEEDED_ERROR_CODE, R.string.client_titlemaxchars_limit_exceeded);
        errorMessageMap.put(ErrorCodes.POSTMINCHARS_LIMIT_VALIDATION_ERROR_CODE, R.string.client_postminchars_validation);
        errorMessageMap.put(ErrorCodes.INVALID_SECTION_ERROR_CODE, R.string.client_invalid_section_validation);
        errorMessageMap.put(ErrorCodes.UNREGISTEREDUSER, R.string.unregistereduser_error_message);
        errorMessageMap.put(ErrorCodes.NOPERMISSION_BANNED_ERROR_CODE, R.string.nopermission_banned_error_message);
        errorMessageMap.put(ErrorCodes.NOPERMISSION_BANNED_INFRACTION_ERROR_CODE, R.string.nopermission_banned_infraction_error_message);
        errorMessageMap.put(ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE, R.string.nopermission_loggedin_error_message);
        errorMessageMap.put(ErrorCodes.NOPERMISSION_LOGGEDOUT_ERROR_CODE, R.string.nopermission_loggedout_error_message);
        errorMessageMap.put(ErrorCodes.SEARCHDISABLED_ERROR_CODE,R.string.searchdisabled_error_message);
        errorMessageMap.put(ErrorCodes.WORDS_VERY_COMMON_ERROR_CODE,R.string.words_very_common_error_message);
        errorMessageMap.put(ErrorCodes.FORUMPASSWORDMISSING, R.string.forumpasswordmissing_error_message);
        errorMessageMap.put(ErrorCodes.FORUMCLOSED_ERROR_CODE, R.string.forumclosed_error_message);
        errorMessageMap.put(ErrorCodes.NONEXTOLDEST, R.string.nonextoldest_error_message);
        errorMessageMap.put(ErrorCodes.NONEXTNEWEST, R.string.nonextnewest_error_message);
        errorMessageMap.put(ErrorCodes.BLOG_NOBLOG_ERROR_CODE, R.string.blog_noblog_error_message);
        errorMessageMap.put(ErrorCodes.BLOG_NO_ENTRIES_ERROR_CODE, R.string.blog_no_entries_error_message);
        errorMessageMap.put(ErrorCodes.BLOG_NO_COMMENTS_ERROR_CODE, R.string.blog_no_comments_error_message);
        errorMessageMap.put(ErrorCodes.REDIRECT_EMAILDISABLED_ERROR_CODE, R.string.redirect_emaildisabled_error_message);
        errorMessageMap.put(ErrorCodes.INVALIDID_ERROR_CODE, R.string.invalidid_error_message);
        errorMessageMap.put(ErrorCodes.NOID_ERROR_CODE, R.string.noid_error_message);
        errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_OPENED_ERROR_CODE, R.string.redirect_inline_opened_error_message);
        errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_UNAPPROVEDPOSTS_ERROR_CODE, R.string.redirect_inline_unapprovedposts_error_message);
        errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_CLOSED_ERROR_CODE, R.string.redirect_inline_closed_error_message);
        errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_APPROVEDTHREADS_ERROR_CODE, R.string.redirect_inline_approvedthreads_error_message);
        errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_APPROVEDPOSTS_ERROR_CODE, R.string.redirect_inline_approvedposts_error_code);
        errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_UNAPPROVEDTHREADS_ERROR_CODE, R.string.redirect_inline_unapprovedthreads_error_message);
        errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_STUCK_ERROR_CODE, R.string.redirect_inline_stuck_error_message);
        errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_UNSTUCK_ERROR_CODE, R.string.redirect_inline_unstuck_error_message);
        errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_MOVED_ERROR_CODE, R.string.redirect_inline_moved_error_message);
        errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_UNDELETED_ERROR_CODE, R.string.redirect_inline_undeleted_error_message);
        errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_UNDELETEDPOSTS_ERROR_CODE, R.string.redirect_inline_undeletedposts_error_message);
        errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_DELETED_ERROR_CODE, R.string.redirect_inline_deleted_error_message);
        errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_DELETEDPOSTS_ERROR_CODE, R.string.redirect_inline_deletedposts_error_message);
        errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_APPROVEDATTACHMENTS_ERROR_CODE, R.string.redirect_inline_approvedattachments_error_message);
        errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_UNAPPROVEDATTACHMENTS_ERROR_CODE, R.string.redirect_inline_unapprovedattachments_error_message);
        errorMessageMap.put(ErrorCodes.YOU_DID_NOT_SELECT_ANY_VALID_THREADS_ERROR_CODE, R.string.you_did_not_select_any_valid_threads_error_message);
        errorMessageMap.put(ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_OPENCLOSE_THREADS_ERROR_CODE, R.string.you_do_not_have_permission_to_openclose_threads_error_message);
        errorMessageMap.put(ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_STICKUNSTICK_THREADS_ERROR_CODE, R.string.you_do_not_have_permission_to_stickunstick_threads_error_message);
        errorMessageMap.put(ErrorCodes.NO_APPLICABLE_POSTS_SELECTED_ERROR_CODE, R.string.no_applicable_posts_selected_error_message);
        errorMessageMap.put(ErrorCodes.YOU_ARE_LIMITED_TO_WORKING_WITH_X_POSTS_ERROR_CODE, R.string.you_are_limited_to_working_with_x_posts_error_message);
        errorMessageMap.put(ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_MODERATED_THREADS_AND_POSTS_ERROR_CODE, R.string.you_do_not_have_permission_to_manage_moderated_threads_and_posts_error_message);
        errorMessageMap.put(ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_DELETED_THREADS_AND_POSTS_ERROR_CODE, R.string.you_do_not_have_permission_to_manage_deleted_threads_and_posts_error_message);
        errorMessageMap.put(ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_DELETE_THREADS_AND_POSTS_ERROR_CODE, R.string.you_do_not_have_permission_to_delete_threads_and_posts_error_message);
        errorMessageMap.put(ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_DELETED_THREADS_AND_POSTS_IN_DESTINATION_FORUM_ERROR_CODE, R.string.you_do_not_have_permission_to_manage_deleted_threads_and_posts_in_destination_forum_error_message);
        errorMessageMap.put(ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_MODERATED_THREADS_AND_POSTS_IN_DESTINATION_FORUM_ERROR_CODE, R.string.you_do_not_have_permission_to_manage_moderated_threads_and_posts_in_destination_forum_error_message);
        errorMessageMap.put(ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_THREAD_REDIRECTS_ERROR_CODE, R.string.you_do_not_have_permission_to_manage_thread_redirects_error_message);
        errorMessageMap.put(ErrorCodes.YOU_DO_NOT_SHARE_DELETE_PERMISSION_ERROR_CODE, R.string.you_do_not_share_delete_permission_error_message);

    }



}
