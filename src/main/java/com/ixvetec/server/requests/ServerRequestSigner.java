package com.ixvetec.server.requests;

import com.ixvetec.client.httprequest.AuthenticationInfo;
import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServerRequestSigner implements IServerRequestSigner {

	private String apiKey;
	
	private static final String API_M = "api_m";
	private static final String EQUAL = "=";
	private static final String AMP = "&";
	
	public ServerRequestSigner(String apiKey) {
		this.apiKey = apiKey;
	}

	/**
	 * 
	 * @param apiMethod
	 *            api method
	 * @param urlParams
	 *            url parameters, sorted alphabetically before signing
	 * @param authenticationInfo
	 *            access token, client id and secret used in the signature
	 * @return api_sig
	 */
	public String getServerRequestSignature(String apiMethod,
			List<BasicNameValuePair> urlParams,
			AuthenticationInfo authenticationInfo) {
		List<BasicNameValuePair> signParams = new ArrayList<BasicNameValuePair>();
		signParams.add(new BasicNameValuePair(API_M, apiMethod));
		if (urlParams != null) {
			signParams.addAll(urlParams);
		}
		// Sorting makes the signature independent of the order callers add parameters; api_m is
		// sorted in with the rest, so the signed order is the pairs' natural ordering, not their
		// insertion order.
		Collections.sort(signParams);
		StringBuffer sigBuff = new StringBuffer();
		// This test is always true here, because api_m is always added; the trailing '&' is
		// removed before the credentials are appended.
		if (signParams.size() > 0) {
			for (BasicNameValuePair basicNameValuePair : signParams) {
				sigBuff.append(basicNameValuePair.getName()).append(EQUAL)
						.append(basicNameValuePair.getValue()).append(AMP);
			}
			//delete last '&'
			sigBuff.deleteCharAt(sigBuff.length()-1);
		}
		
		// The credentials follow the last value with no separator, in the fixed order token,
		// client id, secret, api key; the response check below uses the same order.
		sigBuff.append(authenticationInfo.getApiAccessToken());
		sigBuff.append(authenticationInfo.getApiClientId());
		sigBuff.append(authenticationInfo.getSecret());
		sigBuff.append(apiKey);
		return Util.md5(sigBuff.toString());
	}

	/**
	 * This method checks if the server signature of the response is correct
	 * @param serverResponse payload to check
	 * @param serverSignature signature sent by the server
	 * @param authenticationInfo access token, client id and secret used in the signature
	 * @return true if signature is correct, false if not.
	 */
	public boolean checkServerResponseSignature(String serverResponse, String serverSignature, AuthenticationInfo authenticationInfo) {
		StringBuffer sigBuff = new StringBuffer();
		
		sigBuff.append(serverResponse);
		sigBuff.append(authenticationInfo.getApiAccessToken());
		sigBuff.append(authenticationInfo.getApiClientId());
		sigBuff.append(authenticationInfo.getSecret());
		sigBuff.append(apiKey);
							
		// The comparison is exact and case-sensitive, and a null serverSignature yields false.
		String signature = Util.md5(sigBuff.toString());
		return signature.equals(serverSignature);
	}

}
