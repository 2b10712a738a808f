/*
 * Wraps AES2 so that native requests encrypt outgoing bytes and decrypt replies through one pair
 * of calls.
 */
package com.renritor.yuzu.request;

import com.renritor.yuzu.util.AES2;

public class MNativeRequest {

    //原生相互请求
    public static byte[] encodeData(byte[] jsonString) {
        return AES2.encrypt(jsonString);
    }

    public static byte[] decodeData(byte[] jsonbytes) {

        return AES2.desEncrypt(jsonbytes);
    }

}
