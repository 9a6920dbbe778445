/*
 * Builds a request signature: copies the parameters into a TreeMap so names come in ascending
 * order, skips the "sign" entry, joins the rest as name=value with '&', hashes the UTF-8 bytes
 * with MD5 and returns lowercase hex.
 */
package platform.http;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/** Request signature: the MD5 of the parameters sorted by name, as name=value joined by '&'; "sign" itself is left out. */
public class SignUtils {

    public static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        // Sorting a copy leaves the caller's map unchanged; a null key makes the TreeMap copy
        // throw.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(entry.getKey())) continue;
            if (text.length() > 0) text.append('&');
            // A null value is written as empty, so {b=null, a=1} is hashed as "a=1&b=".
            text.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            // Masking and two-digit padding keep leading zeros, so each byte adds exactly two
            // characters.
            for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
