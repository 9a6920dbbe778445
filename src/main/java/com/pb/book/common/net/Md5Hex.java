/*
 * Hashes a string with MD5 and returns the digest as lowercase hex, two characters per byte, so
 * the 16-byte digest becomes 32 characters. Null input gives null. Any exception is printed and
 * yields an empty string.
 */
package com.pb.book.common.net;

import java.security.MessageDigest;

public class Md5Hex {
    private static final char[] HEX_DIGITS =
            {'0', '1', '2', '3', '4', '5',
                    '6', '7', '8', '9', 'a', 'b',
                    'c', 'd', 'e', 'f'};
    public static String md5Hex(String string){
        if(string == null) return null;
        try{
            MessageDigest md = MessageDigest.getInstance("md5");
            // getBytes() uses the platform default charset, so the same text can hash differently
            // where that charset differs.
            md.update(string.getBytes());
            byte[] bytes = md.digest();
            final int nbytes = bytes.length;
            StringBuilder result = new StringBuilder(2*nbytes);
            for (int i=0; i<nbytes; i++) {
                // Byte 0xF0 is -16; shifting gives -1, and & 0xf turns that into 15, so 'f' is
                // written first and the low nibble 0 adds '0'.
                result.append(HEX_DIGITS[(bytes[i] >> 4) & 0xf]);
                result.append(HEX_DIGITS[bytes[i] & 0xf]);
            }
            return result.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
}
