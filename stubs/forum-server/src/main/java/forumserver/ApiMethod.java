// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import com.google.gson.JsonElement;

/**
 * One api_m: answers the call from the server state (the JSON object or array the app's parseOutput reads).
 */
public interface ApiMethod {

    JsonElement call(ApiRequest request) throws ApiException;
}
