/*
 * Sends the profile form to update_profile and reports true once the server answers with its
 * update-thanks redirect code. createUpdateProfileRequestParams flattens the parent email and each
 * custom field into POST pairs, one pair per value, so a field can appear several times.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.CustomProfileField;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the signed-in user's profile settings: the parent email and the custom profile fields,
 * sent as in registration ("userfield[name]", or "userfield[name][]" for multi-value fields).
 */
public class UpdateProfileServerRequest extends ServerRequest<Boolean> {

    public static String UPDATE_PROFILE_API_METHOD = "update_profile";

    /**
     * The one code that means the save worked. The match is exact, so any other code, null
     * included, is an error.
     */
    private static final String REDIRECT_UPDATETHANKS_CODE = "redirect_updatethanks";

    private static final String PARAM_PARENTEMAIL = "parentemail";
    /**
     * The profile field name fills %s. For example, the name field5 becomes userfield[field5].
     */
    private static final String PARAM_USERFIELD = "userfield[%s]";

    public UpdateProfileServerRequest() {
        super(UPDATE_PROFILE_API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return REDIRECT_UPDATETHANKS_CODE.equals(errorCode);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject json, IHTTPRequest request) throws JSONException {
        // The body is not read: any response that reaches parsing means the profile was saved.
        return new ServerRequestResponse<Boolean>(true, null);
    }

    /**
     * input and textarea send their current value; select and radio their selected option key;
     * checkbox and select_multiple one value per selected option key.
     */
    public static ServerRequestParams createUpdateProfileRequestParams(String parentEmail, List<CustomProfileField> customProfileFields) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        // Null or empty parent email sends no parentemail pair at all.
        if (parentEmail != null && parentEmail.length() > 0) {
            postParameters.add(new BasicNameValuePair(PARAM_PARENTEMAIL, parentEmail));
        }

        if (customProfileFields != null) {
            for (CustomProfileField field : customProfileFields) {
                // Fields of any other type, and select, radio, checkbox or select_multiple fields
                // with null options, add no pair.
                String type = field.getType();
                if ("input".equals(type) || "textarea".equals(type)) {
                    postParameters.add(new BasicNameValuePair(String.format(PARAM_USERFIELD, field.getProfilefieldname()),
                            field.getCurrentvalue()));
                } else if (("select".equals(type) || "radio".equals(type)) && field.getOptions() != null) {
                    // Each selected option adds one pair under the same name. Normally there is
                    // one; two selected options would send the name twice.
                    for (CustomProfileField.OptionData option : field.getOptions()) {
                        if (option.isSelected()) {
                            postParameters.add(new BasicNameValuePair(String.format(PARAM_USERFIELD, field.getProfilefieldname()),
                                    Integer.toString(option.getKey())));
                        }
                    }
                } else if (("select_multiple".equals(type) || "checkbox".equals(type)) && field.getOptions() != null) {
                    for (CustomProfileField.OptionData option : field.getOptions()) {
                        if (option.isSelected()) {
                            // Appending [] to the format gives userfield[%s][]. For example,
                            // checkbox field5 with keys 2 and 4 selected sends
                            // userfield[field5][]=2 and userfield[field5][]=4.
                            postParameters.add(new BasicNameValuePair(String.format(PARAM_USERFIELD + "[]", field.getProfilefieldname()),
                                    Integer.toString(option.getKey())));
                        }
                    }
                }
            }
        }

        return new ServerRequestParams(null, postParameters, null);
    }
}
