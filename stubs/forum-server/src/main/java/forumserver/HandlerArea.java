// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import com.google.gson.JsonObject;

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

    /** A member's name; empty for an unknown member. */
    protected String username(int userid) {
        User user = state.getUser(userid);
        return user == null ? "" : user.username;
    }

    /**
     * Keeps a member's report that the moderators' list of reports has no form for (see Report): the call, the id
     * it sent, the member, the reason and when.
     */
    protected void keepReport(ApiRequest request, User user, int id) {
        Report report = new Report();
        report.method = request.getApiMethod();
        report.id = id;
        report.userid = user.userid;
        report.reason = request.getParam("reason", "");
        report.dateline = ForumState.now();
        state.reports.add(report);
    }

    /** An answer that holds only its api_code (a redirect or an error phrase's name). */
    protected static JsonObject apiCode(String code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("api_code", code);
        return answer;
    }
}
