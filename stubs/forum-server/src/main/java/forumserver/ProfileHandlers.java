// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Profiles: profile_updateavatar.
 */
public class ProfileHandlers extends HandlerArea {

    public ProfileHandlers(ForumState state) {
        super(state);
    }

    @Override
    public void register(ApiHandler api) {
        api.register("profile_updateavatar", this::updateAvatar);
    }

    /**
     * Multipart: avatarid=0 and the picture in the file part "upload". The signed-in member's avatar becomes the
     * stored picture; answers {"api_code":"redirect_updatethanks"}. A call without a picture is noid.
     */
    JsonElement updateAvatar(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        for (ApiRequest.Upload upload : request.getUploads()) {
            if ("upload".equals(upload.name)) {
                user.avatarurl = state.storeFile(upload);
                JsonObject answer = new JsonObject();
                answer.addProperty("api_code", Codes.REDIRECT_UPDATETHANKS);
                return answer;
            }
        }
        throw new ApiException(Codes.NOID);
    }
}
