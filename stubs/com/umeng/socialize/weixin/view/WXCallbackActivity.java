// Stand-in for the Umeng social SDK's WeChat callback screen: a plain Activity base for wxapi.WXEntryActivity.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
