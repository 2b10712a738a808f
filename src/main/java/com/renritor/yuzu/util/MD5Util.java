/*
 * Hashes the string's UTF-8 bytes with MD5 and returns the digest as lower-case hex text, or null
 * when any step throws, including for a null string.
 */
package com.renritor.yuzu.util;

import java.security.MessageDigest;

/**
 * MD5 digest as 32 lower-case hex digits.
 */
public class MD5Util {

    public static String GetMD5Code(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking turns the signed byte into 0 to 255, so each byte gives two digits, e.g.
                // -1 gives "ff" and 10 gives "0a"; 16 bytes make 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
