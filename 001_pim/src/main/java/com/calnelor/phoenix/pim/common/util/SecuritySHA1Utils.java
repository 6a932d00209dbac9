/*
 * Computes a SHA-1 digest of a string's UTF-8 bytes and returns it as hex text; a null input
 * throws.
 */
package com.calnelor.phoenix.pim.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * SHA-1 摘要工具
 */
public final class SecuritySHA1Utils {

    private SecuritySHA1Utils() {
    }

    /**
     * UTF-8 字节的 SHA-1，40位小写十六进制
     */
    public static String shaEncode(String str) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(str.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // %02x prints a byte as unsigned and pads it to two digits, so -1 gives ff and 10
            // gives 0a.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
