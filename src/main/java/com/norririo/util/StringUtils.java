/*
 * String checks and MD5 hashing; ApiClient uses md5 to build its mac request signature.
 */
package com.norririo.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class StringUtils {
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Also rejects the literal text "null", so both "null" and "  " are invalid.
     */
    public static boolean isValid(String str) {
        return !isBlank(str) && !str.equals("null");
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Returns the digest as 32 lowercase hex characters, or an empty string if no MD5
     * implementation is available.
     */
    public static String md5(String string) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            return "";
        }
        byte[] bytes = string.getBytes(Charset.forName("UTF-8"));
        byte[] digest = messageDigest.digest(bytes);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            // Masking turns the signed byte into 0–255, so byte -1 becomes 255 and prints as "ff".
            // Values below 16 get a leading zero, so byte 10 prints as "0a" and every byte takes
            // two characters.
            int val = digest[i] & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }
}
