/*
 * Encrypts and decrypts strings with DES or triple DES, passing keys and ciphertext as hex text.
 * Both methods choose the algorithm and derive the key the same way, so each must be given the
 * same key string. Encryption hexes the cipher output of the UTF-8 bytes, and any failure is
 * printed and returns null.
 */
package com.util;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {
    /*
    * encrypt data
    */
    public static String encrypt(String value, String key) {
        String result = null;
        String algorithm = "DES";
        // A 16-character hex key decodes to 8 bytes for DES, and a 48-character one decodes to 24
        // bytes for DESede.
        if (key.length() == 16) {
            algorithm = "DES";
        } else if (key.length() == 48) {
            algorithm = "DESede";
        } else {
            // Keys of any other length are hashed, and the last 16 hex characters of the digest
            // give an 8-byte DES key.
            key = Md5Util.md5(key).toUpperCase();
            key = key.substring(key.length() - 16);
        }
        try {
            SecretKeySpec	mykey = new SecretKeySpec(hexToBytes(key), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, mykey);
            byte b1[] = cipher.doFinal(value.getBytes("UTF-8"));
            result = toHex(b1);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Masks each byte to 0–255 and pads it to two digits, so -1 becomes FF and 10 becomes 0A.
     */
    private static String toHex(byte b1[]) {
        String result = "";
        for( int l0 = 0; l0 < b1.length; l0 ++ ) {
            String tmp = Integer.toHexString(b1[l0] & 0xFF );
            if (tmp.length() == 1) {
                result += "0" + tmp;
            } else {
                result += tmp;
            }
        }
        return result.toUpperCase();
    }

    /**
     * Parses two characters at a time in base 16, so "0aFF" gives {10, -1}. An odd length or a
     * non-hex character throws, which the callers turn into a null result.
     */
    private static byte[] hexToBytes(String value) throws UnsupportedEncodingException {
        byte[] bs = value.getBytes("UTF-8");
        int l = bs.length;
        byte[] rs = new byte[l / 2];
        for (int i = 0; i < l; i += 2) {
            String it = new String(bs, i, 2);
            rs[i / 2] = (byte) Integer.parseInt(it, 16);
        }
        return rs;
    }

    /**
     * decrypt data
     */
    public static String decrypt(String data, String key) {
        String result = null;
        String algorithm = "DES";
        if (key.length() == 16) {
            algorithm = "DES";
        } else if (key.length() == 48) {
            algorithm = "DESede";
        } else {
            key = Md5Util.md5(key).toUpperCase();
            key = key.substring(key.length() - 16);
        }
        try {
            SecretKeySpec mykey = new SecretKeySpec(hexToBytes(key), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, mykey);
            byte b1[] = cipher.doFinal(hexToBytes(data));
            result = new String(b1);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
