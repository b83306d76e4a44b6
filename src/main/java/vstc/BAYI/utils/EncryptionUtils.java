/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex characters.
 */
package vstc.BAYI.utils;

import java.security.MessageDigest;

/**
 * 摘要工具
 */
public class EncryptionUtils {

    /** 小写十六进制的 MD5 */
    public static String MD5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // b & 0xff maps each byte to 0..255, so every byte adds exactly two digits, e.g.
                // -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null input also lands here and gives null.
            return null;
        }
    }
}
