// Stand-in for the Umeng social SDK's list of share/login platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, TENCENT, RENREN, EMAIL, FACEBOOK, SMS, DOUBAN
}
