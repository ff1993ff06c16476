/*
 * Looks up usernames for a set of user ids with a GET to user.fetchUsernames. Each id is sent as
 * an indexed userIds[n] query parameter, and the username field of every object in the reply is
 * collected.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchUserNames extends ServerRequest<ArrayList<String>> {

    private static final String API_METHOD = "user.fetchUsernames";

    private static final String USER_ID = "userIds";

    public FetchUserNames() {
        super(API_METHOD, HTTPMethod.GET);
        // Sets the version field inherited from ServerRequest to 533 for this request.
        API_V=String.valueOf(533);
    }

    @Override
    protected boolean isSuccessErrorCode(String paramString) {
        // No error code is treated as success.
        return false;
    }


    @Override
    protected ServerRequestResponse<ArrayList<String>> parseOutput(JSONObject jsonObject, IHTTPRequest paramIHTTPRequest) throws JSONException {

        ArrayList<String> ignoreList = new ArrayList<>();


        // Each top-level key maps to an object, and entries without a username field are skipped;
        // list order follows the key iteration of the JSON object.
        for (Iterator<String> iter = jsonObject.keys();iter.hasNext();){

            String key = iter.next();


            JSONObject scopePermissionObject = jsonObject.optJSONObject(key);

            if (scopePermissionObject.has("username"))
                ignoreList.add(scopePermissionObject.optString("username"));
        }
        return new ServerRequestResponse<ArrayList<String>>(ignoreList,null);
    }


    public static ServerRequestParams createRequestParams(String[] userIds) {
        List<BasicNameValuePair> getParam = new ArrayList<>();
        if (userIds != null) {
            for (int index = 0; index < userIds.length; index++) {
                // Brackets are sent pre-encoded as %5B and %5D, so index 0 gives the name
                // userIds%5B0%5D; a null array sends no parameters.
                final String value = "userIds".concat("%5B").concat(index + "").concat("%5D");
                getParam.add(new BasicNameValuePair(value, userIds[index]));
            }

        }

        return new ServerRequestParams(getParam, null, null);
    }

}
