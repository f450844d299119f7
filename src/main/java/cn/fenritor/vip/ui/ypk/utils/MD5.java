/*
 * Hex-encodes the MD5 digest of a byte array as 32 lowercase characters, two per byte, and returns
 * null if computing it throws.
 */
package cn.fenritor.vip.ui.ypk.utils;

import java.security.MessageDigest;

public class MD5 {

    /**
     * MD5摘要，小写十六进制
     */
    public static String getMessageDigest(byte[] buffer) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
