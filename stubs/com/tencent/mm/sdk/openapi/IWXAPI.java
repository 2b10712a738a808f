// Stand-in for the pre-opensdk WeChat API handle (com.tencent.mm.sdk); it hands calls to the served opensdk.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);
}
