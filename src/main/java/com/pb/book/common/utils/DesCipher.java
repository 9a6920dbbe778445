/*
 * Encrypts strings with DES in CBC mode with PKCS5 padding and returns uppercase hex, and decrypts
 * such hex back to text using the same key derivation and fixed IV. encrypt and decrypt mirror
 * each other step for step, linked by toHexString and toBytes.
 */
package com.pb.book.common.utils;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {
    public static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

    public static String encrypt(String keyStr, String text){
        if(text == null){
            return null;
        }
        try {
            // DESKeySpec uses only the first 8 bytes, so the suffix fills short keys: "abc" gives
            // key bytes "abc12345", while a key of 8 or more bytes ignores the suffix.
            String fullKey = keyStr + "12345678";
            DESKeySpec dks = new DESKeySpec(fullKey.getBytes());
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            SecretKey key = skf.generateSecret(dks);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            return toHexString(cipher.doFinal(text.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
            return text;
        }
    }

    private static String toHexString(byte b[]) {
        StringBuilder buff = new StringBuilder();
        for(int i = 0; b != null && i < b.length; i++) {
            // Masking with 0xFF maps signed bytes to 0–255 and the padding zero keeps two digits
            // per byte: -1 becomes "FF", 10 becomes "0A".
            String s = Integer.toHexString(b[i] & 0xFF);
            if (s.length() == 1)
                buff.append('0');
            buff.append(s);
        }
        return buff.toString().toUpperCase(Locale.CHINA);
    }

    public static String decrypt(String keyStr, String text){
        if(text == null){
            return null;
        }
        try {
            String fullKey = keyStr + "12345678";
            DESKeySpec dks = new DESKeySpec(fullKey.getBytes());
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            SecretKey key = skf.generateSecret(dks);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // Odd-length or non-hex input makes toBytes throw, which the catch below turns into
            // returning the input text unchanged.
            return new String(cipher.doFinal(toBytes(text.getBytes())));
        } catch (Exception e) {
            e.printStackTrace();
            return text;
        }
    }

    private static byte[] toBytes(byte hexs[]) {
        if((hexs.length % 2) != 0 )
            throw new IllegalArgumentException();
        byte ret[] = new byte[hexs.length / 2];
        for(int i = 0; i < hexs.length; i+=2)
        {
            String sub = new String(hexs, i, 2);
            // Each hex pair becomes one byte, and the cast wraps values above 127 to negatives,
            // undoing toHexString.
            ret[i / 2] = (byte)Integer.parseInt(sub, 16);
        }
        return ret;
    }
}
