// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A custom profile field that members fill in at registration and when they edit their profile. type is one of
 * input, textarea (a text), select, radio (one option), checkbox, select_multiple (any options); an option's key is
 * its position in options, from 0. A member's values are kept on User.userfields under profilefieldname: the text,
 * or the chosen keys.
 */
public class ProfileField {

    public String profilefieldname;
    public String title;
    public String description;
    public String type;
    public List<String> options = new ArrayList<String>();
    /** A registration without a value for it is refused (required_field_x_missing_or_invalid, extra: title). */
    public boolean required;

    public boolean hasOptions() {
        return !"input".equals(type) && !"textarea".equals(type);
    }

    /**
     * As the app reads a field: {profilefieldname, title, description, type, currentvalue, options: [{key, value,
     * selected}]}, with the given values (a member's, or none) as currentvalue or as the selected options.
     */
    public JsonObject toJson(List<String> values) {
        List<String> chosen = values == null ? Collections.<String>emptyList() : values;
        JsonObject json = new JsonObject();
        json.addProperty("profilefieldname", profilefieldname);
        json.addProperty("title", title);
        json.addProperty("description", description);
        json.addProperty("type", type);
        json.addProperty("currentvalue", !hasOptions() && !chosen.isEmpty() ? chosen.get(0) : "");
        JsonArray list = new JsonArray();
        for (int key = 0; key < options.size(); key++) {
            JsonObject option = new JsonObject();
            option.addProperty("key", key);
            option.addProperty("value", options.get(key));
            option.addProperty("selected", chosen.contains(String.valueOf(key)));
            list.add(option);
        }
        json.add("options", list);
        return json;
    }

    /**
     * This field's values in a call, as the app sends them: "userfield[NAME]" (a text or an option key) or
     * "userfield[NAME][]" (one per chosen option). Empty texts and keys that name no option are left out.
     */
    public List<String> valuesFrom(ApiRequest request) {
        List<String> values = new ArrayList<String>();
        for (String value : request.getListParam("userfield[" + profilefieldname + "]")) {
            String v = value.trim();
            if (!v.isEmpty() && (!hasOptions() || isOptionKey(v)) && !values.contains(v)) {
                values.add(v);
            }
        }
        return values;
    }

    private boolean isOptionKey(String value) {
        try {
            int key = Integer.parseInt(value);
            return key >= 0 && key < options.size();
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
