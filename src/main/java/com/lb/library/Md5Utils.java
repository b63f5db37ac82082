/*
 * Hashes a string with MD5 into 32 lowercase hex characters, falling back to the decimal hashCode
 * text on any failure.
 */
package com.lb.library;

import java.security.MessageDigest;

/**
 * 产生MD5的工具类
 */
public final class Md5Utils {

    /**
     * 将给定的字符串进行md5编码，失败时返回其hashCode
     */
    public static String md5(String text) {
        String md5str;
        try {
            // Uses the platform default charset, so the digest of non-ASCII text depends on that
            // charset.
            byte[] bytes = text.getBytes();
            MessageDigest mdtemp = MessageDigest.getInstance("MD5");
            byte[] md5Bytes = mdtemp.digest(bytes);
            StringBuilder hexValue = new StringBuilder();
            for (byte md5Byte : md5Bytes) {
                int val = ((int) md5Byte) & 0xff;
                // Pads one-digit values: byte 0x0a gives val 10, written as 0a, keeping two
                // characters per byte; the mask above turns byte -1 into 255, written ff.
                if (val < 16) {
                    hexValue.append('0');
                }
                hexValue.append(Integer.toHexString(val));
            }
            md5str = hexValue.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // A null text fails at getBytes and ends up here, so the result is "0".
            md5str = String.valueOf(text != null ? text.hashCode() : 0);
        }

        return md5str;
    }

}
