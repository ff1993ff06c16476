// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

/**
 * The api_code strings the server answers, as the app's ErrorCodes has them.
 */
public final class Codes {

    public static final String APICLIENTINFOMISSING = "apiclientinfomissing";
    public static final String INVALID_ACCESS_TOKEN = "invalid_access_token";
    public static final String INVALID_SESSION_HASH = "invalid_session_hash";
    public static final String BADLOGIN = "badlogin";
    public static final String REDIRECT_LOGIN = "redirect_login";
    /** Facebook sign-in: no member is linked to the Facebook user; the Facebook user is linked to another member. */
    public static final String BADLOGIN_FACEBOOK = "badlogin_facebook";
    public static final String FACEBOOK_ALREADY_REGISTERED = "facebook_already_registered";
    public static final String NOPERMISSION_LOGGEDOUT = "nopermission_loggedout";
    public static final String INVALIDID = "invalidid";
    public static final String NOID = "noid";
    public static final String REDIRECT_UPDATETHANKS = "redirect_updatethanks";
    public static final String REDIRECT_VISITORMESSAGETHANKS = "redirect_visitormessagethanks";
    public static final String UPDATELIST_BUDDY = "updatelist_buddy";
    public static final String UPDATELIST_INCOMING = "updatelist_incoming";
    /** ProfileTabPresenter and ProfileFriendsList check it literally; ErrorCodes has no constant for it. */
    public static final String REDIRECT_FRIENDSPENDING = "redirect_friendspending";
    /** user.save answers it in "errors" (SaveUserServerRequest looks for it there). */
    public static final String LIST_IGNORE_USER = "list_ignore_user";
    public static final String FORUMPASSWORDMISSING = "forumpasswordmissing";

    /** Not in ErrorCodes: the answers of do_addsubscription and remove_subscription, which take any redirect_. */
    public static final String REDIRECT_SUBSADD_FORUM = "redirect_subsadd_forum";
    public static final String REDIRECT_SUBSADD_THREAD = "redirect_subsadd_thread";
    public static final String REDIRECT_SUBSREMOVE_FORUM = "redirect_subsremove_forum";
    public static final String REDIRECT_SUBSREMOVE_THREAD = "redirect_subsremove_thread";
    public static final String NOPERMISSION_LOGGEDIN = "nopermission_loggedin";
    public static final String INVALID_SECTION = "invalid_section";
    /** Keys the screens read from a refused comment or post: the text is too short, too long. */
    public static final String TOOSHORT = "tooshort";
    public static final String TOOLONG = "toolong";
    public static final String REDIRECT_REPORTTHANKS = "redirect_reportthanks";
    /**
     * Posting (PostingServerRequest takes any redirect_ as success; ForumPublishFormActivity and ForumPostsList read
     * the refusals by these names): posted, saved, voted; a member who posts again too soon; a closed thread or forum.
     */
    public static final String REDIRECT_POSTTHANKS = "redirect_postthanks";
    public static final String REDIRECT_EDITTHANKS = "redirect_editthanks";
    public static final String REDIRECT_POLLVOTETHANKS = "redirect_pollvotethanks";
    public static final String POSTFLOODCHECK = "postfloodcheck";
    public static final String NOSUBJECT = "nosubject";
    public static final String THREADCLOSED = "threadclosed";
    public static final String FORUMCLOSED = "forumclosed";
    /** Private messages; the app's requests and compose form name these codes. */
    public static final String PM_MESSAGESENT = "pm_messagesent";
    public static final String PM_MESSAGESDELETED = "pm_messagesdeleted";
    public static final String PM_MESSAGESMOVED = "pm_messagesmoved";
    public static final String PMRECIPIENTSNOTFOUND = "pmrecipientsnotfound";
    public static final String REGISTRATION_COMPLETE = "registration_complete";
    public static final String REGISTEREMAIL = "registeremail";
    public static final String MODERATEUSER = "moderateuser";
    public static final String REGISTRATION_UNDER_13_DENIED = "registration_under_13_denied";
    public static final String REQUIRED_FIELD_X_MISSING_OR_INVALID = "required_field_x_missing_or_invalid";
    public static final String FIELD_MISSING_PARENT_EMAIL = "field_missing_parent_email";
    /** Register checks these (by substring); ErrorCodes has no constant for them. */
    public static final String USERNAMETAKEN = "usernametaken";
    public static final String EMAILTAKEN = "emailtaken";
    public static final String INVALID_USERNAME_SPECIFIED_MINLENGTH_X = "invalid_username_specified_minlength_x";
    public static final String INVALID_USERNAME_SPECIFIED_MAXLENGTH_X = "invalid_username_specified_maxlength_x";
    /** Moderation (ModerationHandlers): the answers of the inline moderation calls, and their refusals. */
    public static final String REDIRECT_INLINE_OPENED = "redirect_inline_opened";
    public static final String REDIRECT_INLINE_CLOSED = "redirect_inline_closed";
    public static final String REDIRECT_INLINE_STUCK = "redirect_inline_stuck";
    public static final String REDIRECT_INLINE_UNSTUCK = "redirect_inline_unstuck";
    public static final String REDIRECT_INLINE_APPROVEDTHREADS = "redirect_inline_approvedthreads";
    public static final String REDIRECT_INLINE_UNAPPROVEDTHREADS = "redirect_inline_unapprovedthreads";
    public static final String REDIRECT_INLINE_DELETED = "redirect_inline_deleted";
    public static final String REDIRECT_INLINE_UNDELETED = "redirect_inline_undeleted";
    public static final String REDIRECT_INLINE_MOVED = "redirect_inline_moved";
    public static final String REDIRECT_INLINE_DELETEDPOSTS = "redirect_inline_deletedposts";
    public static final String REDIRECT_INLINE_UNDELETEDPOSTS = "redirect_inline_undeletedposts";
    public static final String REDIRECT_INLINE_APPROVEDPOSTS = "redirect_inline_approvedposts";
    public static final String REDIRECT_INLINE_UNAPPROVEDPOSTS = "redirect_inline_unapprovedposts";
    public static final String REDIRECT_INLINE_APPROVEDATTACHMENTS = "redirect_inline_approvedattachments";
    public static final String REDIRECT_INLINE_UNAPPROVEDATTACHMENTS = "redirect_inline_unapprovedattachments";
    public static final String YOU_DID_NOT_SELECT_ANY_VALID_THREADS = "you_did_not_select_any_valid_threads";
    public static final String NO_APPLICABLE_POSTS_SELECTED = "no_applicable_posts_selected";
    public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_OPENCLOSE_THREADS = "you_do_not_have_permission_to_openclose_threads";
    public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_STICKUNSTICK_THREADS = "you_do_not_have_permission_to_stickunstick_threads";
    public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_DELETE_THREADS_AND_POSTS = "you_do_not_have_permission_to_delete_threads_and_posts";
    public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_DELETED_THREADS_AND_POSTS = "you_do_not_have_permission_to_manage_deleted_threads_and_posts";
    public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_MODERATED_THREADS_AND_POSTS = "you_do_not_have_permission_to_manage_moderated_threads_and_posts";
    public static final String NOPERMISSION_BANNED = "nopermission_banned";
    /** Not in ErrorCodes: inlinemod_docopypost takes any redirect_inline_, posting_copythread any redirect_. */
    public static final String REDIRECT_INLINE_COPIEDPOSTS = "redirect_inline_copiedposts";
    public static final String REDIRECT_THREADCOPIED = "redirect_threadcopied";
    /** Not in ErrorCodes: ForumsThreadList names it (a thread copied into its own forum). */
    public static final String THREAD_IS_ALREADY_IN_THE_FORUM = "thread_is_already_in_the_forum";
    /** Not in ErrorCodes: BanUserServerRequest names it. */
    public static final String REDIRECT_BANNED = "redirect_banned";
    public static final String BLOG_NOBLOG = "blog_noblog";
    public static final String REDIRECT_BLOG_ENTRYTHANKS = "redirect_blog_entrythanks";
    public static final String REDIRECT_BLOG_EDITTHANKS = "redirect_blog_editthanks";

    /** A search's words are too common to search for. */
    public static final String WORDS_VERY_COMMON = "words_very_common";
    /** Not in ErrorCodes: a search found nothing (the home search shows any refusal of its search as no results). */
    public static final String SEARCHNORESULTS = "searchnoresults";

    /** Not in ErrorCodes: the api_sig does not match the call. */
    public static final String INVALID_API_SIGNATURE = "invalid_api_signature";
    /** Not in ErrorCodes: no such api_m. */
    public static final String INVALID_API_METHOD = "invalid_api_method";

    private Codes() {
    }
}
