/*
 * Small string checks: blankness, UTF-8 URL encoding and decoding, and the UTF-16 surrogate
 * ranges.
 */
package com.pb.book.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class StringUtils {

    public static boolean isBlank ( final String self ) {
        if (self == null) {
            return true;
        }
        boolean blank = true;
        int size = self.length();
        int idx = 0;
        // The loop stops at the first non-whitespace character. null, "" and "  " are blank; " a"
        // is not.
        while (idx < size && blank) {
            char ch = self.charAt(idx);
            blank = blank && Character.isWhitespace(ch);
            ++idx;
        }
        return idx != size ? false : blank;
    }

    public static String urlEncode(String arg) {
        String pos = "";
        if(arg == null) {
            return "";
        } else {
            try {
                // This is form encoding, so a space becomes '+'.
                pos = URLEncoder.encode(arg, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                ;
            }

            return pos;
        }
    }

    public static String urlDecode(String arg) {
        String pos = "";
        if(arg == null) {
            return "";
        } else {
            try {
                // A malformed escape such as "%zz" throws IllegalArgumentException out of this
                // method. Only the encoding exception is caught.
                pos = URLDecoder.decode(arg, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                ;
            }

            return pos;
        }
    }

    public static boolean isHighSurrogate(char ch) {
        return '\ud800' <= ch && ch <= '\udbff';
    }

    public static boolean isLowSurrogate(char ch) {
        return 56320 <= ch && ch <= 57343;
    }
}
