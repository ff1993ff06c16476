/*
 * Builds the vote params for a poll and reports true on success. The multiple flag picks between
 * one indexed pair per option and a plain optionnumber pair per option.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Votes in a poll ("pollid"). A single choice poll gets the option id in "optionnumber"; a
 * multiple choice poll gets one "optionnumber[id]" = "1" per chosen option. A redirect code counts
 * as success.
 */
public class VotePollServerRequest extends ServerRequest<Boolean> {

    public static String VOTE_POLL_API_METHOD = "vote_poll";

    private static final String PARAM_POLLID = "pollid";
    private static final String PARAM_OPTIONNUMBER = "optionnumber";
    private static final String PARAM_MULTIPLE_OPTION = "optionnumber[%s]";
    private static final String MULTIPLE_OPTION_VALUE = "1";
    private static final String REDIRECT_PREFIX = "redirect_";

    public VotePollServerRequest() {
        super(VOTE_POLL_API_METHOD, HTTPMethod.POST);
    }

    /**
     * Each option adds one pair, and an empty list sends only pollid. For example, options 3 and 5
     * give optionnumber[3]=1 and optionnumber[5]=1 when multiple, or optionnumber=3 and
     * optionnumber=5 when single.
     */
    public ServerRequestParams createServerRequestParams(long pollId, List<String> options, boolean multiple) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_POLLID, String.valueOf(pollId)));
        for (String option : options) {
            if (multiple) {
                postParameters.add(new BasicNameValuePair(String.format(PARAM_MULTIPLE_OPTION, option), MULTIPLE_OPTION_VALUE));
            } else {
                postParameters.add(new BasicNameValuePair(PARAM_OPTIONNUMBER, option));
            }
        }
        return new ServerRequestParams(null, postParameters, null);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        // The body is not read. Any response reaching parsing counts as a recorded vote.
        return new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Any redirect_ code counts as success.
        return errorCode.startsWith(REDIRECT_PREFIX);
    }
}
