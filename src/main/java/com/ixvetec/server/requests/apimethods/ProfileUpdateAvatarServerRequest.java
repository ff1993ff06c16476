package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.server.requests.UploadServerRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a picture file as the signed-in user's new avatar (multipart part "upload").
 */
public class ProfileUpdateAvatarServerRequest extends UploadServerRequest<Boolean> {

    public static String PROFILE_UPDATEAVATAR_API_METHOD = "profile_updateavatar";

    private static final String REDIRECT_UPDATETHANKS_CODE = "redirect_updatethanks";

    private static final String PARAM_UPLOAD = "upload";
    private static final String PARAM_AVATARID = "avatarid";
    /** 0 selects a custom avatar rather than one of the forum's predefined ones. */
    private static final String CUSTOM_AVATAR_ID = "0";

    public ProfileUpdateAvatarServerRequest() {
        super(PROFILE_UPDATEAVATAR_API_METHOD, PARAM_UPLOAD);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return REDIRECT_UPDATETHANKS_CODE.equals(errorCode);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject json, IHTTPRequest request) throws JSONException {
        // The body is not read: any response that reaches parsing means the avatar was saved.
        return new ServerRequestResponse<Boolean>(true, null);
    }

    public static ServerRequestParams createServerRequestParams(String filePath) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_AVATARID, CUSTOM_AVATAR_ID));

        ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParameters, null);
        serverRequestParams.setFilePath(filePath);
        return serverRequestParams;
    }
}
