/*
 * Builds and parses the "register_register" GET call, which takes no params. parseRegisterResponse
 * reads the rules, the COPPA mode, the privacy flag and the custom profile fields into a
 * RegisterResponse. parseCustomProfileField builds each field along with its options.
 * RegisterCheckDateServerRequest also calls parseRegisterResponse, so a change there changes both
 * calls.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.CustomProfileField;
import com.ixvetec.model.beans.RegisterResponse;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the registration settings: forum and COPPA rules, the COPPA mode, whether privacy consent
 * is asked and the custom profile fields to fill in.
 */
public class RegisterServerRequest extends ServerRequest<RegisterResponse> {

	public static String REGISTER_API_METHOD = "register_register";

	private static final String FORUM_RULES_JSON_FIELD = "forumRules";
	private static final String COPPA_RULES_JSON_FIELD = "coppaRules";
	private static final String USE_COPPA_JSON_FIELD = "useCoppa";
	private static final String PRIVACY_JSON_FIELD = "privacy";
	private static final String CUSTOM_PROFILE_FIELDS_JSON_FIELD = "customProfileFields";

	private static final String TITLE_JSON_FIELD = "title";
	private static final String DESCRIPTION_JSON_FIELD = "description";
	private static final String TYPE_JSON_FIELD = "type";
	private static final String PROFILEFIELDNAME_JSON_FIELD = "profilefieldname";
	private static final String CURRENTVALUE_JSON_FIELD = "currentvalue";
	private static final String OPTIONS_JSON_FIELD = "options";
	private static final String OPTION_KEY_JSON_FIELD = "key";
	private static final String OPTION_VALUE_JSON_FIELD = "value";
	private static final String OPTION_SELECTED_JSON_FIELD = "selected";

	public RegisterServerRequest() {
		super(REGISTER_API_METHOD, HTTPMethod.GET);
	}

	public static ServerRequestParams createRegisterRequestParams() {
		// Every argument is null, so nothing is added to the query or the body.
		return new ServerRequestParams(null, null, null);
	}

	@Override
	protected ServerRequestResponse<RegisterResponse> parseOutput(JSONObject json, IHTTPRequest request) throws JSONException {
		return new ServerRequestResponse<RegisterResponse>(parseRegisterResponse(json), null);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// No response code counts as success: false for every code.
		return false;
	}

	/**
	 * Reads the settings from json.response (or json itself when it has no "response"). A missing
	 * "customProfileFields" leaves the field list null.
	 */
	static RegisterResponse parseRegisterResponse(JSONObject json) {
		RegisterResponse registerResponse = new RegisterResponse();
		JSONObject response = JsonUtil.optResponseObject(json);
		registerResponse.setForumRules(JsonUtil.optString(response, FORUM_RULES_JSON_FIELD));
		registerResponse.setCoppaRules(JsonUtil.optString(response, COPPA_RULES_JSON_FIELD));
		// A missing or non-numeric useCoppa falls back to REGISTRATION_DISABLE_COPPA.
		registerResponse.setUseCoppa(response.optInt(USE_COPPA_JSON_FIELD, RegisterResponse.REGISTRATION_DISABLE_COPPA));
		// Both JSON forms are accepted. Example: "privacy": true gives true through optBoolean;
		// "privacy": 1 fails optBoolean but optInt gives 1, so the result is still true; a missing
		// key gives false || 0 == 1, which is false.
		registerResponse.setPrivacy(response.optBoolean(PRIVACY_JSON_FIELD, false) || response.optInt(PRIVACY_JSON_FIELD, 0) == 1);

		// optJSONArray also returns null when the value is not an array, which leaves the field
		// list unset.
		JSONArray fieldsArray = response.optJSONArray(CUSTOM_PROFILE_FIELDS_JSON_FIELD);
		if (fieldsArray != null) {
			List<CustomProfileField> fields = new ArrayList<CustomProfileField>();
			for (int i = 0; i < fieldsArray.length(); i++) {
				JSONObject fieldJson = fieldsArray.optJSONObject(i);
				// Entries that are not objects are skipped, so the list can be shorter than the
				// array.
				if (fieldJson != null) {
					fields.add(parseCustomProfileField(fieldJson));
				}
			}
			registerResponse.setCustomProfileFields(fields);
		}
		return registerResponse;
	}

	private static CustomProfileField parseCustomProfileField(JSONObject fieldJson) {
		CustomProfileField field = new CustomProfileField();
		// A missing title, description or type becomes an empty string.
		field.setTitle(fieldJson.optString(TITLE_JSON_FIELD, ""));
		field.setDescription(fieldJson.optString(DESCRIPTION_JSON_FIELD, ""));
		field.setType(fieldJson.optString(TYPE_JSON_FIELD, ""));
		field.setProfilefieldname(JsonUtil.optString(fieldJson, PROFILEFIELDNAME_JSON_FIELD));
		field.setCurrentvalue(JsonUtil.optString(fieldJson, CURRENTVALUE_JSON_FIELD));

		// The options list is never null; it stays empty when "options" is missing or is not an
		// array.
		List<CustomProfileField.OptionData> options = new ArrayList<CustomProfileField.OptionData>();
		JSONArray optionsArray = fieldJson.optJSONArray(OPTIONS_JSON_FIELD);
		if (optionsArray != null) {
			for (int i = 0; i < optionsArray.length(); i++) {
				JSONObject optionJson = optionsArray.optJSONObject(i);
				if (optionJson != null) {
					// OptionData is an inner class tied to this field, hence field.new. A missing
					// key falls back to the position: {"value": "Red"} at index 2 gives
					// OptionData("Red", 2, false).
					options.add(field.new OptionData(optionJson.optString(OPTION_VALUE_JSON_FIELD, ""),
							optionJson.optInt(OPTION_KEY_JSON_FIELD, i),
							optionJson.optBoolean(OPTION_SELECTED_JSON_FIELD, false)));
				} else {
					// a plain list of values: the key is the position
					options.add(field.new OptionData(optionsArray.optString(i, ""), i, false));
				}
			}
		}
		// The options are set even when the list is empty.
		field.setOptions(options);
		return field;
	}
}
