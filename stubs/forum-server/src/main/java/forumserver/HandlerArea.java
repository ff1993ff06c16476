// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

/**
 * The calls of one area of the app (sign-in, forums, private messages, ...). Each area registers its api_m names
 * with the api handler; ForumServer lists the areas.
 */
public abstract class HandlerArea {

    protected final ForumState state;

    protected HandlerArea(ForumState state) {
        this.state = state;
    }

    public abstract void register(ApiHandler api);

    /** The signed-in member, or nopermission_loggedout for a guest. */
    protected User requireUser(ApiRequest request) throws ApiException {
        User user = request.getUser();
        if (user == null) {
            throw new ApiException(Codes.NOPERMISSION_LOGGEDOUT);
        }
        return user;
    }
}
