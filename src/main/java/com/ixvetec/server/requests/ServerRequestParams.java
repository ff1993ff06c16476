package com.ixvetec.server.requests;

import com.ixvetec.client.httprequest.BasicNameValuePair;

import java.util.List;
import java.util.Map;

/**
 * Parameters of one request: the uri params (query string, signed), the post params (form body),
 * extra data for the request itself (never sent) and, for uploads, the file to send.
 */
public class ServerRequestParams {

    private List<BasicNameValuePair> uriParams;
    private List<BasicNameValuePair> postParams;
    private String postBody;
    private Object body;
    private Map<String, Object> extraData;
    private String filePath;

    public ServerRequestParams(List<BasicNameValuePair> uriParams, List<BasicNameValuePair> postParams, Object body) {
        this.uriParams = uriParams;
        this.postParams = postParams;
        this.body = body;
    }

    /**
     * @param postBody a raw, already encoded POST body (a String), or null
     */
    public ServerRequestParams(List<BasicNameValuePair> uriParams, Object postBody, Object body) {
        this.uriParams = uriParams;
        this.postBody = postBody == null ? null : postBody.toString();
        this.body = body;
    }

    public List<BasicNameValuePair> getUriParams() {
        return uriParams;
    }

    public void setUriParams(List<BasicNameValuePair> uriParams) {
        this.uriParams = uriParams;
    }

    public List<BasicNameValuePair> getPostParams() {
        return postParams;
    }

    public void setPostParams(List<BasicNameValuePair> postParams) {
        this.postParams = postParams;
    }

    public String getPostBody() {
        return postBody;
    }

    public Object getBody() {
        return body;
    }

    public Map<String, Object> getExtraData() {
        return extraData;
    }

    public void setExtraData(Map<String, Object> extraData) {
        this.extraData = extraData;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
