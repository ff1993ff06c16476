/*
 * Registers a new member through "register_addmember". createRegisterAddMemberRequestParams turns
 * the account data, the birth date, optional parent and Facebook details, custom profile fields
 * and the privacy consent flag into POST pairs. parseOutput hands the reply to
 * RegisterAddMemberResponseFactory. isSuccessErrorCode treats a missing error code, or any of
 * three registration status codes, as success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.client.httprequest.Util;
import com.ixvetec.model.beans.CustomProfileField;
import com.ixvetec.model.beans.RegisterAddMemberResponse;
import com.ixvetec.model.factories.RegisterAddMemberResponseFactory;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAddMemberServerRequest extends ServerRequest<RegisterAddMemberResponse> {

	private static final String METHOD_NAME = "register_addmember";

	private static final String PARAM_AGREE = "agree";
	private static final String PARAM_USERNAME = "username";
	private static final String PARAM_EMAIL = "email";
	private static final String PARAM_EMAILCONFIRM = "emailconfirm";
	private static final String PARAM_PASSWORD_MD5 = "password_md5";
	private static final String PARAM_PASSWORDCONFIRM_MD5 = "passwordconfirm_md5";
	private static final String PARAM_DAY = "day";
	private static final String PARAM_MONTH = "month";
	private static final String PARAM_YEAR = "year";
	private static final String PARAM_PARENTEMAIL = "parentemail";
	private static final String PARAM_FBNAME = "fbname";
	private static final String PARAM_FBUSERID = "fbuserid";
	private static final String PARAM_SIGNED_REQUEST = "signed_request";
	/**
	 * Filled with a profile field name. The multi-value field types add "[]" after it.
	 */
	private static final String PARAM_USERFIELD = "userfield[%s]";
	private static final String PARAM_privacy_CONSENT = "privacyconsent";

	private static final String REGISTRATION_COMPLETE_SUCCESS_CODE = "registration_complete";
	private static final String MODERATEUSER_SUCCESS_CODE = "moderateuser";
	private static final String REGISTEREMAIL_SUCCESS_CODE = "registeremail";

	public RegisterAddMemberServerRequest() {
		super(METHOD_NAME, HTTPMethod.POST);
	}

	@Override
	protected ServerRequestResponse<RegisterAddMemberResponse> parseOutput(JSONObject iJson, IHTTPRequest requestObject)
		throws JSONException {
		return new ServerRequestResponse<RegisterAddMemberResponse>(
				RegisterAddMemberResponseFactory.getFactory().create(iJson), null);
	}

	public static ServerRequestParams createRegisterAddMemberRequestParams(final String username, final String email,
			final String password, final int birthMonth, final int birthDay, final int birthYear,
			final String parentEmail, final String facebookUserId, final String facebookUsername,
			final String signedRequest, final List<CustomProfileField> fieldData, final boolean privacyConsent) {
		List<BasicNameValuePair> urlParams = new ArrayList<BasicNameValuePair>();

		// The agree flag is always sent as "1", and the email is sent twice because the same value
		// also fills the confirmation field.
		urlParams.add(new BasicNameValuePair(PARAM_AGREE, "1"));
		urlParams.add(new BasicNameValuePair(PARAM_USERNAME, username));
		urlParams.add(new BasicNameValuePair(PARAM_EMAIL, email));
		urlParams.add(new BasicNameValuePair(PARAM_EMAILCONFIRM, email));

		// The password is hashed only once, and that one digest fills both the password and
		// confirmation fields, so they always match.
		final String md5pass = Util.md5(password);
		urlParams.add(new BasicNameValuePair(PARAM_PASSWORD_MD5, md5pass));
		urlParams.add(new BasicNameValuePair(PARAM_PASSWORDCONFIRM_MD5, md5pass));
		// The birth date parts are sent as plain decimal strings with no range check. For example,
		// month 3 is sent as "3".
		urlParams.add(new BasicNameValuePair(PARAM_MONTH, Integer.toString(birthMonth)));
		urlParams.add(new BasicNameValuePair(PARAM_DAY, Integer.toString(birthDay)));
		urlParams.add(new BasicNameValuePair(PARAM_YEAR, Integer.toString(birthYear)));

		if (!StringUtils.isEmpty(parentEmail)) {
			urlParams.add(new BasicNameValuePair(PARAM_PARENTEMAIL, parentEmail));
		}

		// The Facebook name, id and signed request are added only when both the user id and the
		// signed request are non-empty. The name itself is not checked and may be empty or null.
		if (!StringUtils.isEmpty(facebookUserId) && !StringUtils.isEmpty(signedRequest)) {
			urlParams.add(new BasicNameValuePair(PARAM_FBNAME, facebookUsername));
			urlParams.add(new BasicNameValuePair(PARAM_FBUSERID, facebookUserId));
			urlParams.add(new BasicNameValuePair(PARAM_SIGNED_REQUEST, signedRequest));
		}
		if (null != fieldData) {
			for (CustomProfileField field : fieldData) {
				// Each field's type must be non-null, because equals is called on it. Types other
				// than the six listed here add nothing.
				if (field.getType().equals("input") || field.getType().equals("textarea")) {
					urlParams.add(new BasicNameValuePair(String.format(PARAM_USERFIELD, field.getProfilefieldname()),
					field.getCurrentvalue()));
				} else if (field.getType().equals("select") || field.getType().equals("radio")) {
					// Every selected option adds its own pair under the same "userfield[name]"
					// key. If two options are selected, that key is sent twice.
					for (CustomProfileField.OptionData d : field.getOptions()) {
						if (d.isSelected()) {
							urlParams.add(new BasicNameValuePair(String.format(PARAM_USERFIELD, field.getProfilefieldname()),
									Integer.toString(d.getKey())));
						}
					}
				}
				else if (field.getType().equals("select_multiple") || field.getType().equals("checkbox")) {
					for (CustomProfileField.OptionData d : field.getOptions()) {
						if (d.isSelected()) {
							// For a field named "hobbies" with keys 2 and 5 selected, this sends
							// "userfield[hobbies][]" = "2" and "userfield[hobbies][]" = "5".
							urlParams.add(new BasicNameValuePair(String.format(PARAM_USERFIELD + "[]", field.getProfilefieldname()),
									Integer.toString(d.getKey())));
						}
					}
				}
			}
		}
		// The consent flag is always sent, as "true" or "false".
		urlParams.add(new BasicNameValuePair(PARAM_privacy_CONSENT, String.valueOf(privacyConsent)));
		ServerRequestParams serverRequestParams = new ServerRequestParams(null, urlParams, null);
		return serverRequestParams;
	}

	@Override
	protected boolean isSuccessErrorCode(String error_code) {
		// A null code counts as success, and so do "registration_complete", "moderateuser" and
		// "registeremail". Any other code does not.
		return  error_code == null
				|| error_code.equals(REGISTRATION_COMPLETE_SUCCESS_CODE)
				|| error_code.equals(MODERATEUSER_SUCCESS_CODE)
				|| error_code.equals(REGISTEREMAIL_SUCCESS_CODE);
	}

}
