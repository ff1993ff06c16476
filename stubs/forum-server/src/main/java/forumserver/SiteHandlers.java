// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Site texts and settings: phrase.getPhrases and options.fetchValues.
 */
public class SiteHandlers extends HandlerArea {

    public SiteHandlers(ForumState state) {
        super(state);
    }

    @Override
    public void register(ApiHandler api) {
        api.register("phrase.getPhrases", this::getPhrases);
        api.register("options.fetchValues", this::fetchValues);
    }

    /**
     * Param phrases=NAME (or phrases[]=NAME, ...). Answers {NAME: text, ...} for the phrases the forum has; texts
     * are HTML with %1$s where the app puts the privacy URL.
     */
    JsonElement getPhrases(ApiRequest request) {
        JsonObject answer = new JsonObject();
        for (String name : request.getListParam("phrases")) {
            String text = state.phrases.get(name);
            if (text != null) {
                answer.addProperty(name, text);
            }
        }
        return answer;
    }

    /**
     * Params options[0]=NAME, options[1]=NAME, ... Answers {NAME: value, ...} for the options the forum has
     * (privacyurl: a path under the forum URL, or a full URL).
     */
    JsonElement fetchValues(ApiRequest request) {
        JsonObject answer = new JsonObject();
        for (String name : request.getListParam("options")) {
            String value = state.options.get(name);
            if (value != null) {
                answer.addProperty(name, value);
            }
        }
        return answer;
    }
}
