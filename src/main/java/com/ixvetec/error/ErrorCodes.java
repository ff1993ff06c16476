/*
 * Holds each code as a fixed public string constant, so other code can refer to a code by name
 * instead of repeating its text. The class has no state and no behaviour. Every value is a
 * lowercase literal with underscores, and a code matches only when the whole text is equal.
 */
package com.ixvetec.error;

/**
 * Error and redirect codes as the server sends them in "api_code", plus the client-side codes.
 */
public class ErrorCodes {

    /**
     * Each constant is a compile-time constant, so its value is copied into every class that uses
     * it. Changing a value means recompiling those classes as well, or they keep the old text.
     */
    public static final String APICLIENTINFOMISSING_ERROR_CODE = "apiclientinfomissing";
    /**
     * The value badlogin is the start of the three codes below it. A check with startsWith or
     * contains would also catch badlogin_facebook, badlogin_passthru and badlogin_strikes, but a
     * whole-string comparison such as equals tells them apart.
     */
    public static final String BADLOGIN_ERROR_CODE = "badlogin";
    public static final String BADLOGIN_FACEBOOK_ERROR_CODE = "badlogin_facebook";
    public static final String BADLOGIN_PASSTHRU_ERROR_CODE = "badlogin_passthru";
    public static final String BADLOGIN_STRIKES_ERROR_CODE = "badlogin_strikes";
    public static final String BLOG_NOBLOG_ERROR_CODE = "blog_noblog";
    public static final String BLOG_NO_COMMENTS_ERROR_CODE = "blog_no_comments";
    public static final String BLOG_NO_ENTRIES_ERROR_CODE = "blog_no_entries";
    public static final String CONNECTION_ERROR_CODE = "connection_error";
    public static final String FACEBOOK_ALREADY_REGISTERED_ERROR_CODE = "facebook_already_registered";
    public static final String FIELD_MISSING_PARENT_EMAIL = "field_missing_parent_email";
    public static final String FORUMCLOSED_ERROR_CODE = "forumclosed";
    public static final String FORUMPASSWORDMISSING = "forumpasswordmissing";
    public static final String HEADER_REDIRECT = "header_redirect";
    public static final String INVALIDID_ERROR_CODE = "invalidid";
    public static final String INVALID_ACCESS_TOKEN_ERROR_CODE = "invalid_access_token";
    public static final String INVALID_SECTION_ERROR_CODE = "invalid_section";
    public static final String INVALID_SESSION_HASH_ERROR_CODE = "invalid_session_hash";
    public static final String LIST_IGNORE_USER = "list_ignore_user";
    public static final String NOID_ERROR_CODE = "noid";
    public static final String NONEXTNEWEST = "nonextnewest";
    public static final String NONEXTOLDEST = "nonextoldest";
    /**
     * The value nopermission_banned is the start of nopermission_banned_infraction on the next
     * line, so only an exact comparison separates the two.
     */
    public static final String NOPERMISSION_BANNED_ERROR_CODE = "nopermission_banned";
    public static final String NOPERMISSION_BANNED_INFRACTION_ERROR_CODE = "nopermission_banned_infraction";
    public static final String NOPERMISSION_LOGGEDIN_ERROR_CODE = "nopermission_loggedin";
    public static final String NOPERMISSION_LOGGEDOUT_ERROR_CODE = "nopermission_loggedout";
    public static final String NOSELECT_PICTURES_ERROR_CODE = "noselect_pictures";
    public static final String NO_APPLICABLE_POSTS_SELECTED_ERROR_CODE = "no_applicable_posts_selected";
    public static final String POSTMINCHARS_LIMIT_VALIDATION_ERROR_CODE = "postminchars_limit_validation";
    public static final String REDIRECT_BLOG_EDITTHANKS_ERROR_CODE = "redirect_blog_editthanks";
    /**
     * The value redirect_blog_entrythanks is the start of redirect_blog_entrythanks_moderate on
     * the next line, so a prefix match would treat both as the same code.
     */
    public static final String REDIRECT_BLOG_ENTRYTHANKS_ERROR_CODE = "redirect_blog_entrythanks";
    public static final String REDIRECT_BLOG_ENTRYTHANKS_MODERATE_ERROR_CODE = "redirect_blog_entrythanks_moderate";
    public static final String REDIRECT_EMAILDISABLED_ERROR_CODE = "redirect_emaildisabled";
    public static final String REDIRECT_INLINE_APPROVEDATTACHMENTS_ERROR_CODE = "redirect_inline_approvedattachments";
    public static final String REDIRECT_INLINE_APPROVEDPOSTS_ERROR_CODE = "redirect_inline_approvedposts";
    public static final String REDIRECT_INLINE_APPROVEDTHREADS_ERROR_CODE = "redirect_inline_approvedthreads";
    public static final String REDIRECT_INLINE_CLOSED_ERROR_CODE = "redirect_inline_closed";
    public static final String REDIRECT_INLINE_DELETEDPOSTS_ERROR_CODE = "redirect_inline_deletedposts";
    /**
     * The value redirect_inline_deleted is the start of redirect_inline_deletedposts above it. In
     * the same way, redirect_inline_undeleted is the start of redirect_inline_undeletedposts, so
     * this group also needs whole-string matching.
     */
    public static final String REDIRECT_INLINE_DELETED_ERROR_CODE = "redirect_inline_deleted";
    public static final String REDIRECT_INLINE_MOVED_ERROR_CODE = "redirect_inline_moved";
    public static final String REDIRECT_INLINE_OPENED_ERROR_CODE = "redirect_inline_opened";
    public static final String REDIRECT_INLINE_STUCK_ERROR_CODE = "redirect_inline_stuck";
    public static final String REDIRECT_INLINE_UNAPPROVEDATTACHMENTS_ERROR_CODE = "redirect_inline_unapprovedattachments";
    public static final String REDIRECT_INLINE_UNAPPROVEDPOSTS_ERROR_CODE = "redirect_inline_unapprovedposts";
    public static final String REDIRECT_INLINE_UNAPPROVEDTHREADS_ERROR_CODE = "redirect_inline_unapprovedthreads";
    public static final String REDIRECT_INLINE_UNDELETEDPOSTS_ERROR_CODE = "redirect_inline_undeletedposts";
    public static final String REDIRECT_INLINE_UNDELETED_ERROR_CODE = "redirect_inline_undeleted";
    public static final String REDIRECT_INLINE_UNSTUCK_ERROR_CODE = "redirect_inline_unstuck";
    public static final String REDIRECT_LOGIN_ERROR_CODE = "redirect_login";
    public static final String REGISTRATION_UNDER_13_DENIED = "registration_under_13_denied";
    /**
     * The x is part of the literal text. A received code matches this constant only if it contains
     * that same letter x in that place.
     */
    public static final String REQUIRED_FIELD_X_MISSING_OR_INVALID = "required_field_x_missing_or_invalid";
    public static final String SEARCHDISABLED_ERROR_CODE = "searchdisabled";
    public static final String TITLEMAXCHARS_LIMIT_EXCEEDED_ERROR_CODE = "titlemaxchars_limit_exceeded";
    public static final String TOO_MANY_PENDING_REQUESTS_ERROR_CODE = "too_many_pending_requests";
    public static final String UNEXPECTED_SERVER_RESPONSE_ERROR_CODE = "unexpected_server_response";
    public static final String UNREGISTEREDUSER = "unregistereduser";
    public static final String UPDATELIST_BUDDY_ERROR_CODE = "updatelist_buddy";
    public static final String UPDATELIST_IGNORE_ERROR_CODE = "updatelist_ignore";
    public static final String UPDATELIST_INCOMING_ERROR_CODE = "updatelist_incoming";
    public static final String WORDS_VERY_COMMON_ERROR_CODE = "words_very_common";
    /**
     * As with the required-field code, the x here is literal text and is not filled in by this
     * class.
     */
    public static final String YOU_ARE_LIMITED_TO_WORKING_WITH_X_POSTS_ERROR_CODE = "you_are_limited_to_working_with_x_posts";
    public static final String YOU_DID_NOT_SELECT_ANY_VALID_THREADS_ERROR_CODE = "you_did_not_select_any_valid_threads";
    public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_DELETE_THREADS_AND_POSTS_ERROR_CODE = "you_do_not_have_permission_to_delete_threads_and_posts";
    /**
     * This value is the start of the in_destination_forum value on the next line but one. The same
     * holds for the moderated pair that follows, so each of these four codes needs an exact
     * comparison.
     */
    public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_DELETED_THREADS_AND_POSTS_ERROR_CODE = "you_do_not_have_permission_to_manage_deleted_threads_and_posts";
    public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_DELETED_THREADS_AND_POSTS_IN_DESTINATION_FORUM_ERROR_CODE = "you_do_not_have_permission_to_manage_deleted_threads_and_posts_in_destination_forum";
    public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_MODERATED_THREADS_AND_POSTS_ERROR_CODE = "you_do_not_have_permission_to_manage_moderated_threads_and_posts";
    public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_MODERATED_THREADS_AND_POSTS_IN_DESTINATION_FORUM_ERROR_CODE = "you_do_not_have_permission_to_manage_moderated_threads_and_posts_in_destination_forum";
    public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_THREAD_REDIRECTS_ERROR_CODE = "you_do_not_have_permission_to_manage_thread_redirects";
    public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_OPENCLOSE_THREADS_ERROR_CODE = "you_do_not_have_permission_to_openclose_threads";
    public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_STICKUNSTICK_THREADS_ERROR_CODE = "you_do_not_have_permission_to_stickunstick_threads";
    public static final String YOU_DO_NOT_SHARE_DELETE_PERMISSION_ERROR_CODE = "you_do_not_share_delete_permission";
}
