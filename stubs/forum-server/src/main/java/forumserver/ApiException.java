// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

/**
 * A call that fails with one of the codes the app knows (ErrorCodes); answered as {"api_code": code}.
 */
public class ApiException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String code;

    public ApiException(String code) {
        super(code);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
