/*
 * Unit tests for ServerRequestSigner, comparing its request signature and its response check
 * against an MD5 worked out here from the parameters, the credentials and the signer's key.
 */
package com.ixvetec.server.requests;

import com.ixvetec.client.httprequest.AuthenticationInfo;
import com.ixvetec.client.httprequest.BasicNameValuePair;

import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ServerRequestSignerTest {

    private final AuthenticationInfo auth = new AuthenticationInfo("client7", "token9", "secret3", "session1");
    private final ServerRequestSigner signer = new ServerRequestSigner("apikey");

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // The %032x format pads to 32 lowercase hex digits, so a digest with a leading zero byte
        // keeps its zeros.
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void signsSortedParametersWithCredentialsAppended() throws Exception {
        String sig = signer.getServerRequestSignature("forum_display", Arrays.asList(
                new BasicNameValuePair("type[]", "2"), new BasicNameValuePair("forumid", "5"),
                new BasicNameValuePair("type[]", "1"), new BasicNameValuePair("pass", null)),
                auth);
        // Parameters are sorted by name and then by value, so type[]=1 comes before type[]=2, and
        // a null value is written as "null"; then token9, client7, secret3 and the key follow with
        // no separators, and session1 is not part of the signature.
        assertEquals(md5("api_m=forum_display&forumid=5&pass=null&type[]=1&type[]=2"
                + "token9" + "client7" + "secret3" + "apikey"), sig);
    }

    @Test
    public void responseCheckAcceptsOnlyTheRightSignature() throws Exception {
        String body = "{\"response\":1}";
        String right = md5(body + "tovct1rhmkup1jfgdsl9copvym");
        assertTrue(signer.checkServerResponseSignature(body, right, auth));
        // The comparison is case sensitive, so uppercase hex is refused.
        assertFalse(signer.checkServerResponseSignature(body, right.toUpperCase(), auth));
        assertFalse(signer.checkServerResponseSignature(body + " ", right, auth));
        // A missing signature is refused rather than thrown on.
        assertFalse(signer.checkServerResponseSignature(body, null, auth));
    }
}
