// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

/**
 * A call that fails with one of the codes the app knows (ErrorCodes); answered as {"api_code": code}, with
 * "api_extra" when the code names something (e.g. the missing field of required_field_x_missing_or_invalid).
 */
public class ApiException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String code;
    private final String extra;

    public ApiException(String code) {
        this(code, null);
    }

    public ApiException(String code, String extra) {
        super(code);
        this.code = code;
        this.extra = extra;
    }

    public String getCode() {
        return code;
    }

    /** What the code names, or null. */
    public String getExtra() {
        return extra;
    }
}
