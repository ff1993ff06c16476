// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Facebook sign-in: login_facebook, link_facebook and unlink_facebook. A member is linked to one Facebook user
 * (User.fbuserid), whose id the app's signed request carries: the part after the dot is base64url JSON with
 * "user_id". register_addmember links a new member the same way.
 */
public class FacebookHandlers extends HandlerArea {

    public FacebookHandlers(ForumState state) {
        super(state);
    }

    @Override
    public void register(ApiHandler api) {
        api.register("login_facebook", this::login);
        api.register("link_facebook", this::link);
        api.register("unlink_facebook", this::unlink);
    }

    /**
     * Param signed_request. Signs the member linked to its Facebook user in on the calling client with a new
     * session, as login_login does: {"api_code":"redirect_login","session":{"userid":N,"username":"...",
     * "dbsessionhash":"..."}}. No member linked to that Facebook user: badlogin_facebook.
     */
    JsonElement login(ApiRequest request) throws ApiException {
        User user = linkedMember(state, facebookUserId(request));
        if (user == null) {
            throw new ApiException(Codes.BADLOGIN_FACEBOOK);
        }
        Client client = request.getClient();
        client.userid = user.userid;
        client.sessionhash = state.newToken();
        user.lastactivity = ForumState.now();

        JsonObject session = new JsonObject();
        session.addProperty("userid", user.userid);
        session.addProperty("username", user.username);
        session.addProperty("dbsessionhash", client.sessionhash);
        JsonObject answer = new JsonObject();
        answer.addProperty("api_code", Codes.REDIRECT_LOGIN);
        answer.add("session", session);
        return answer;
    }

    /**
     * Params fbuserid, fbname, signed_request. Links the signed-in member to the signed request's Facebook user
     * (in place of any earlier link) and answers {"result":true}. Linked to another member:
     * facebook_already_registered; no signed request: badlogin_facebook.
     */
    JsonElement link(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        user.fbuserid = unlinkedFacebookUserId(state, request, user);
        return result();
    }

    /** No params. Removes the signed-in member's link to Facebook; answers {"result":true}. */
    JsonElement unlink(ApiRequest request) throws ApiException {
        requireUser(request).fbuserid = null;
        return result();
    }

    /**
     * The Facebook user id of the call's signed request, where no member other than the given one (null: none) is
     * linked to it: else facebook_already_registered. No signed request: badlogin_facebook.
     */
    static String unlinkedFacebookUserId(ForumState state, ApiRequest request, User user) throws ApiException {
        String id = facebookUserId(request);
        if (id == null) {
            throw new ApiException(Codes.BADLOGIN_FACEBOOK);
        }
        User linked = linkedMember(state, id);
        if (linked != null && linked != user) {
            throw new ApiException(Codes.FACEBOOK_ALREADY_REGISTERED);
        }
        return id;
    }

    /** The user_id that the param signed_request ("signature.payload", payload base64url JSON) carries, or null. */
    static String facebookUserId(ApiRequest request) {
        String signed = request.getParam("signed_request");
        if (signed == null || signed.indexOf('.') < 0) {
            return null;
        }
        String payload = new String(Base64.getUrlDecoder().decode(signed.substring(signed.indexOf('.') + 1)),
                StandardCharsets.UTF_8);
        JsonElement id = new JsonParser().parse(payload).getAsJsonObject().get("user_id");
        return id == null ? null : id.getAsString();
    }

    private static User linkedMember(ForumState state, String facebookUserId) {
        for (User u : state.users.values()) {
            if (facebookUserId != null && facebookUserId.equals(u.fbuserid)) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject result() {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", true);
        return answer;
    }
}
