/*
 * Activity that the WeChat SDK opens with results, used here to turn the return from a WeChat mini
 * program into a result code for PayUtils.callPayBack. onCreate lets the Umeng parent set up, then
 * passes the launching intent to an IWXAPI built with the app id, and the SDK then calls onReq or
 * onResp. onResp always finishes the activity.
 */
package com.renritor.yuzu.wxapi;

import android.os.Bundle;
import android.util.Log;

import com.renritor.yuzu.R;
import com.renritor.yuzu.pay.PayUtils;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ShareKeyUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {
    private  IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A failure in the parent's setup is only logged, so the layout still loads and the intent
        // is still handled.
        try{
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            Log.e("wbb","WXEntryActivity onCreate: "+e.getMessage());
        }

        setContentView(R.layout.pay_result);
        Log.e("wbb","onCreate: WXEntryActivity");

        api = WXAPIFactory.createWXAPI(this, ShareKeyUtils.weixinAppID);
        api.handleIntent(getIntent(), this);

    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if(LogE.isLog){
            Log.e("wbb", "onPayFinish, errCode = " + resp.getType());
        }
        // Only mini program launch responses report a result; other response types just close the
        // activity.
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData =launchMiniProResp.extMsg; // 对应JsApi navigateBackApplication中的extraData字段数据
            // An extMsg of exactly "true" gives code 0; anything else, including null, gives -1.
            if("true".equals(extraData)){
                PayUtils.callPayBack(0);
            }
            else{
                PayUtils.callPayBack(-1);

            }
        }

        this.finish();
    }


}
