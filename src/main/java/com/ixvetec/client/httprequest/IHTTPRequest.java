package com.ixvetec.client.httprequest;

/**
 * Describes the HTTP call a server request made; handed to parseOutput next to the parsed body.
 */
public interface IHTTPRequest {

    String getUrl();

    String getMethod();

    int getResponseCode();

    String getResponseBody();
}
