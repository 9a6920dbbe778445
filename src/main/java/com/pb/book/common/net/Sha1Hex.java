/*
 * Hashes a string with SHA-1 and returns the digest as lowercase hex, two characters per byte, so
 * the 20-byte digest becomes 40 characters. Null input gives null. Any exception during hashing is
 * printed and yields an empty string.
 */
package com.pb.book.common.net;

import java.security.MessageDigest;

class Sha1Hex {
    private static final char[] HEX_DIGITS =
            {'0', '1', '2', '3', '4', '5',
                    '6', '7', '8', '9', 'a', 'b',
                    'c', 'd', 'e', 'f'};
    static String sha1Hex(String string){
        if(string == null) return null;
        try{
            MessageDigest md = MessageDigest.getInstance("sha1");
            // getBytes() uses the platform default charset, so non-ASCII input hashes to whatever
            // bytes that charset produces.
            md.update(string.getBytes());
            byte[] bytes = md.digest();
            final int nbytes = bytes.length;
            StringBuilder result = new StringBuilder(2*nbytes);
            for (int i=0; i<nbytes; i++) {
                // The mask is needed because bytes are signed: 0xAB is -85, which shifts to -6,
                // and & 0xf brings it back to 10, giving 'a'; the next line turns the low nibble
                // 0xB into 'b'.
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
