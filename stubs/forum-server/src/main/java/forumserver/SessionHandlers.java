// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Start and sign-in: api_init (also what the app's access-token renewal runs), login_login and logout_logout.
 */
public class SessionHandlers extends HandlerArea {

    public SessionHandlers(ForumState state) {
        super(state);
    }

    @Override
    public void register(ApiHandler api) {
        api.registerWithoutClient("api_init", this::init);
        api.register("login_login", this::login);
        api.register("logout_logout", this::logout);
    }

    /**
     * Params clientname, clientversion, platformname, platformversion, uniqueid. A device (uniqueid) seen before
     * keeps its client id and secret; every init gives a new access token and session, signed out. Answers
     * clientid, accesstoken, secret, sessionhash and the configuration (apiversion, features, contenttypes).
     */
    JsonElement init(ApiRequest request) {
        String uniqueId = request.getParam("uniqueid");
        Client client = state.findClientByUniqueId(uniqueId);
        if (client == null) {
            client = state.newClient();
            client.uniqueid = uniqueId;
        }
        client.clientname = request.getParam("clientname");
        client.clientversion = request.getParam("clientversion");
        client.platformname = request.getParam("platformname");
        client.platformversion = request.getParam("platformversion");
        client.accesstoken = state.newToken();
        client.sessionhash = state.newToken();
        client.userid = 0;
        client.lastactivity = ForumState.now();

        JsonObject answer = new JsonObject();
        answer.addProperty("clientid", client.clientid);
        answer.addProperty("accesstoken", client.accesstoken);
        answer.addProperty("secret", client.secret);
        answer.addProperty("sessionhash", client.sessionhash);
        for (Map.Entry<String, JsonElement> e : state.getConfig().entrySet()) {
            answer.add(e.getKey(), e.getValue());
        }
        return answer;
    }

    /**
     * Params vb_login_username, vb_login_md5password (md5 of the password, non-ASCII as HTML entities), devicetoken,
     * cookieuser, [privacyconsent]. Signs the member in on the calling client with a new session:
     * {"api_code":"redirect_login","session":{"userid":N,"dbsessionhash":"..."}}; a wrong name or password is
     * badlogin, a member of a banned usergroup nopermission_banned.
     */
    JsonElement login(ApiRequest request) throws ApiException {
        User user = state.findUserByName(request.getParam("vb_login_username"));
        if (user == null || !(user.passwordMatches(request.getParam("vb_login_md5password"))
                || user.passwordMatches(request.getParam("vb_login_md5password_utf")))) {
            throw new ApiException(Codes.BADLOGIN);
        }
        Usergroup group = state.usergroups.get(user.usergroupid);
        if (group != null && group.banned) {
            throw new ApiException(Codes.NOPERMISSION_BANNED);
        }
        Client client = request.getClient();
        client.userid = user.userid;
        client.sessionhash = state.newToken();
        if (request.getParam("devicetoken") != null) {
            client.devicetoken = request.getParam("devicetoken");
        }
        if (request.getParam("privacyconsent") != null) {
            user.privacyconsent = request.getBooleanParam("privacyconsent", false);
        }
        user.lastactivity = ForumState.now();

        JsonObject session = new JsonObject();
        session.addProperty("userid", user.userid);
        session.addProperty("dbsessionhash", client.sessionhash);
        JsonObject answer = new JsonObject();
        answer.addProperty("api_code", Codes.REDIRECT_LOGIN);
        answer.add("session", session);
        return answer;
    }

    /**
     * No params. Signs the client out: its old access token stops working; answers the new (guest) accesstoken and
     * sessionhash. Client id and secret stay.
     */
    JsonElement logout(ApiRequest request) {
        Client client = request.getClient();
        client.userid = 0;
        client.accesstoken = state.newToken();
        client.sessionhash = state.newToken();

        JsonObject answer = new JsonObject();
        answer.addProperty("accesstoken", client.accesstoken);
        answer.addProperty("sessionhash", client.sessionhash);
        return answer;
    }
}
