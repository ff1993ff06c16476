package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a post (or a comment) to the moderators: its id goes in "postid", the reason in
 * "reason". A redirect code counts as success, except "redirect_emaildisabled", which is the
 * error of a forum that cannot send reports.
 */
public class ReportSendEmailServerRequest extends ServerRequest<Boolean> {

    public static String REPORT_SENDEMAIL_API_METHOD = "report_sendemail";

    private static final String PARAM_POSTID = "postid";
    private static final String PARAM_REASON = "reason";
    private static final String REDIRECT_PREFIX = "redirect_";

    public ReportSendEmailServerRequest() {
        super(REPORT_SENDEMAIL_API_METHOD, HTTPMethod.POST);
    }

    public ServerRequestParams createServerRequestParams(String postId, String message) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_POSTID, postId));
        postParameters.add(new BasicNameValuePair(PARAM_REASON, message));
        return new ServerRequestParams(null, postParameters, null);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        return new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode.startsWith(REDIRECT_PREFIX) && !ErrorCodes.REDIRECT_EMAILDISABLED_ERROR_CODE.equals(errorCode);
    }
}
