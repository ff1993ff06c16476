// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The user.* calls of the start: user.fetchCurrentUserinfo and user.updateGuestPrivacyConsent.
 */
public class UserHandlers extends HandlerArea {

    public UserHandlers(ForumState state) {
        super(state);
    }

    @Override
    public void register(ApiHandler api) {
        api.register("user.fetchCurrentUserinfo", this::fetchCurrentUserinfo);
        api.register("user.updateGuestPrivacyConsent", this::updateGuestPrivacyConsent);
    }

    /**
     * No params. Answers userid, username, usergroupid, eustatus (2 = no privacy consent needed, 1 = given,
     * 0 = needed and not given) and ignorelist (ignored user ids, space separated) of the signed-in member, or of
     * the guest (userid 0, consent as the guest answered it on this client).
     */
    JsonElement fetchCurrentUserinfo(ApiRequest request) {
        User user = request.getUser();
        JsonObject answer = new JsonObject();
        if (user == null) {
            Boolean consent = request.getClient().guestprivacyconsent;
            answer.addProperty("userid", 0);
            answer.addProperty("username", "Guest");
            answer.addProperty("eustatus", !state.isGuestEu() ? 2 : Boolean.TRUE.equals(consent) ? 1 : 0);
            answer.addProperty("ignorelist", "");
        } else {
            answer.addProperty("userid", user.userid);
            answer.addProperty("username", user.username);
            answer.addProperty("usergroupid", user.usergroupid);
            answer.addProperty("eustatus", user.eustatus());
            answer.addProperty("ignorelist", user.ignorelist == null ? "" : user.ignorelist);
        }
        return answer;
    }

    /**
     * Param consent=true/false: the guest's answer to the privacy banner, kept for the calling client.
     * Answers {"result":true}, or {"result":false} when no consent param came.
     */
    JsonElement updateGuestPrivacyConsent(ApiRequest request) {
        JsonObject answer = new JsonObject();
        if (request.getParam("consent") == null) {
            answer.addProperty("result", false);
            return answer;
        }
        request.getClient().guestprivacyconsent = request.getBooleanParam("consent", false);
        answer.addProperty("result", true);
        return answer;
    }
}
