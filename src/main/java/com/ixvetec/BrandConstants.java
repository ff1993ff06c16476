package com.ixvetec;

/**
 * The forum this build talks to. Both are settings: the system properties "forum.url" and
 * "forum.apikey". Left unset, the forum info is missing and Login opens the Demo screen.
 */
public class BrandConstants {

    /** Base URL of the forum, without a trailing slash. */
    public static final String BRAND_URL = System.getProperty("forum.url", "");

    /** API key the requests are signed with. */
    public static final String API_KEY = System.getProperty("forum.apikey", "");
}
