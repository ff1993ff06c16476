package com.ixvetec.client.httprequest;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashing helpers for request signatures and passwords.
 */
public class Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * @return the MD5 of the UTF-8 bytes of text, as lower-case hex
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * MD5 of text after every non-ASCII character is replaced by its HTML numeric entity
     * (&amp;#NNN;), as the forum stores such passwords.
     */
    public static String md5StringToHtmlEntity(String text) {
        return md5(toHtmlEntities(text));
    }

    private static String toHtmlEntities(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (cp > 127) {
                sb.append("&#").append(cp).append(';');
            } else {
                sb.append((char) cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }
}
