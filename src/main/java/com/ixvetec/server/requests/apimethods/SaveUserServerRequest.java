/*
 * Saves the current user's ignore list through "user.save". createRequestParam sends the logged-in
 * user's id along with a fixed set of other fields, several of them with null values. It then
 * joins the non-empty ignore entries into one comma-separated value. parseOutput returns the
 * integer "result", or -1 when the reply reports an ignore-list error.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveUserServerRequest extends ServerRequest<Integer> {
	
    private static final String API_METHOD = "user.save";
    private static final String PARAM_USER_ID = "userid";
    private final static String PRAM_PASSWORD = "password";
    private static final String PARAM_EXTRA = "extra[acnt_settings]";
    private static final String PARAM_OPTION= "options[]";
    private static final String PARAM_ADMIN_OPTION = "adminoptions[]";
    private static final String PARAM_USER_FIELD = "userfield[]";
    private static final String PARAM_USER_IGNORE_LIST = "user" +
                                                           "[ignorelist]";
    private static final String RESULT = "result";

	public SaveUserServerRequest() {
		super(API_METHOD, HTTPMethod.POST);
		API_V = String.valueOf(533);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		return false;
	}


	@Override
	protected ServerRequestResponse<Integer> parseOutput(JSONObject iJson, IHTTPRequest requestObject)
			throws JSONException {
		// A missing "result" key leaves 0, and only then are the errors checked.
		int result = 0;

        if (iJson.has(RESULT)) {
            result = iJson.optInt(RESULT);
        }

        if (result == 0) {
            // An ignore-list error in "errors" is reported as -1
            Iterator<String> it = iJson.keys();
            while (it.hasNext()) {
                String value = it.next();
                // Only the first element of the "errors" array is checked, and the match is a
                // substring match against the ignore-list error code.
                if (value.equalsIgnoreCase("errors") && iJson.optJSONArray(value).get(0).toString().contains(ErrorCodes.LIST_IGNORE_USER)) {
                    result = -1;
                }
            }
        }
        return new ServerRequestResponse<Integer>(result, null);
	}

	/**
	 * ignoreList is changed in place: empty entries are removed from the caller's list.
	 */
	public static ServerRequestParams createRequestParam(ArrayList<String> ignoreList) {
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();

		//mandatory
        postParameters.add(new BasicNameValuePair(PARAM_USER_ID, ServicesManager.getAuthenticator().getUserId()));

        postParameters.add(new BasicNameValuePair(PRAM_PASSWORD, null));

        //Extra account settings
        postParameters.add(new BasicNameValuePair(PARAM_EXTRA, String.valueOf(1)));

        //Listbit Options
        postParameters.add(new BasicNameValuePair(PARAM_OPTION, null));

        //Listbit Admin Options
        postParameters.add(new BasicNameValuePair(PARAM_ADMIN_OPTION, null));

        //Set custom users fields
        postParameters.add(new BasicNameValuePair(PARAM_USER_FIELD, null));

        // Ignoreed users
        // Check for empty values
        for (int i = 0; i < ignoreList.size(); i++) {  // Using `for` because `for each` would throw a ConcurrentModificationException
            if (ignoreList.get(i).length() == 0) {
                // After a removal the next element shifts into index i. The i-- makes the loop
                // check that index again, so runs of empty entries are all removed.
                ignoreList.remove(i);
                i--;
            }
        }

        // For example, ["7", "", "12"] becomes ["7", "12"] after cleaning, and is then joined to
        // "7,12".
        String ignoreListFinal = "";
        if (ignoreList.size() > 0) {
            ignoreListFinal = ignoreList.get(0);
            if (ignoreList.size() > 1) {
                for (int i = 1; i < ignoreList.size(); i++) { // Using `for` because `for each` would throw a ConcurrentModificationException
                    ignoreListFinal += "," + ignoreList.get(i);
                }
            }
        }

        if (ignoreListFinal.length() <= 0) {
            // An empty list, or one holding only empty strings, sends null for "user[ignorelist]"
            // instead of "".
            ignoreListFinal = null;
        }

        postParameters.add(new BasicNameValuePair(PARAM_USER_IGNORE_LIST, ignoreListFinal));

		return new ServerRequestParams(null, postParameters, null);
    }
}
