// Stand-in for the Umeng social SDK (4.x) WeChat platform handler; titles are kept but nothing is sent.
package com.umeng.socialize.sso;

public class UMWXHandler {
    public void setWXTitle(String title) {
    }

    public void setCircleTitle(String title) {
    }
}
