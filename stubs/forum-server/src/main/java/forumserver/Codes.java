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
    public static final String NOPERMISSION_LOGGEDOUT = "nopermission_loggedout";
    public static final String INVALIDID = "invalidid";
    public static final String NOID = "noid";
    public static final String REDIRECT_UPDATETHANKS = "redirect_updatethanks";
    public static final String NOPERMISSION_LOGGEDIN = "nopermission_loggedin";
    public static final String BLOG_NOBLOG = "blog_noblog";
    public static final String REDIRECT_BLOG_ENTRYTHANKS = "redirect_blog_entrythanks";
    public static final String REDIRECT_BLOG_EDITTHANKS = "redirect_blog_editthanks";
    /** Not in ErrorCodes: report_sendemail's thanks; the app takes any redirect but emaildisabled as success. */
    public static final String REDIRECT_REPORTTHANKS = "redirect_reportthanks";
    /** Not in ErrorCodes: a comment too short; the comment screens read this key. */
    public static final String TOOSHORT = "tooshort";

    /** Not in ErrorCodes: the api_sig does not match the call. */
    public static final String INVALID_API_SIGNATURE = "invalid_api_signature";
    /** Not in ErrorCodes: no such api_m. */
    public static final String INVALID_API_METHOD = "invalid_api_method";

    private Codes() {
    }
}
