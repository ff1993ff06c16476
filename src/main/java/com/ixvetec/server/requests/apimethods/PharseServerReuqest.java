/*
 * Fetches one phrase object through "phrase.getPhrases" using an HTTP GET. The caller passes a
 * phrase id to createServerRequestParam, which sends it under "phrases". PhraseResponseFactory
 * then turns the whole JSON reply into a Phrase.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.Phrase;
import com.ixvetec.model.factories.PhraseResponseFactory;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PharseServerReuqest extends ServerRequest<Phrase> {
    private static final String API_METHOD = "phrase.getPhrases";
    private static final String PHRASE = "phrases";
    public static final String GUEST = "privacy_consent_banner_guest";
    public static final String LOGIN = "privacyconsent_login";
    public static final String REGISTER = "privacyconsent_terms";


    public PharseServerReuqest() {
        super(API_METHOD, HTTPMethod.GET);
        API_V = String.valueOf(533);
    }

    @Override
    protected boolean isSuccessErrorCode(String error_code) {
        return false;
    }

    @Override
    protected ServerRequestResponse<Phrase> parseOutput(JSONObject iJson, IHTTPRequest requestObject) throws JSONException {
        // The whole reply object goes to the factory, so any unwrapping of the "phrases" data
        // happens there and not here.
        Phrase glopePhase = PhraseResponseFactory.getFactory().create(iJson);
        return new ServerRequestResponse<Phrase>(glopePhase, null);
    }
    /**
     * The id is not checked, so a null id is added to the pair as it is.
     */
    public static ServerRequestParams createServerRequestParam(String id){
        List<BasicNameValuePair> getParameters = new ArrayList<BasicNameValuePair>();
        getParameters.add(new BasicNameValuePair(PHRASE, id));
        // The list goes in the first argument of ServerRequestParams. The POST requests in this
        // package pass their lists in the second argument.
        ServerRequestParams serverRequestParams = new ServerRequestParams(getParameters, null, null);
        return serverRequestParams;
    }
}
