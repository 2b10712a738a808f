package com.renritor.yuzu.pay;

/**
 * Standard Base64 (with padding) of bytes.
 */
public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
