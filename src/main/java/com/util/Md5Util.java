/*
 * Hex MD5 digests of strings, hashing the bytes in the platform default charset.
 */
package com.util;

import java.security.MessageDigest;

public class Md5Util {
    /**
     * Lower-case hex MD5 digest of the value, or an empty string on failure.
     */
    public static String md5(String value) {
        String result = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(value.getBytes());
            byte digest[] = messageDigest.digest();
            StringBuffer stringBuffer = new StringBuffer("");
            for (int i = 0; i < digest.length; i++) {
                int j = digest[i];
                // Shifts each signed byte into 0–255 and pads it to two digits, so the digest is
                // 32 characters. For example, byte -1 gives ff and byte 5 gives 05.
                if (j < 0) {
                    j += 256;
                }
                if (j < 16) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(Integer.toHexString(j));
            }
            result = stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Middle 16 characters of the MD5 digest.
     */
    public static String md5Short(String value) {
        String tmp = md5(value);
        // An empty result from a failed digest passes through unchanged. Otherwise characters 8
        // through 23 are kept.
        if (tmp.length() > 20) {
            tmp = tmp.substring(8, 24);
        }
        return tmp;
    }
}
