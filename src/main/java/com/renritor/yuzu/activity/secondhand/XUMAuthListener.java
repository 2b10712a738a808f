/*
 * Handles the outcome of a UMeng third-party authorization. Cancel and error only hide the
 * activity's progress bar. Completion takes "openid" from the returned map and binds it to the
 * account on a worker thread. It stores the openid in Constants.userInfo as "wx_openid" when the
 * server's "ok" is positive, and otherwise toasts the server's "error".
 */
package com.renritor.yuzu.activity.secondhand;

import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.bson.BasicBSONObject;

class XUMAuthListener implements UMAuthListener
{
	/**
	 * May be null; each progress-bar call checks it first.
	 */
	BaseActivity activity = null;
	
	public XUMAuthListener(BaseActivity activity)
	{
		this.activity = activity;
	}
	
	public void onCancel(SHARE_MEDIA share_media, int i) {
		if(this.activity != null){
			this.activity.hiddenProgressBar();
		}
	}

	public void onComplete(final SHARE_MEDIA share_media, int i, final Map<String, String> map) {
		this.bindUserToServiceByWeiXin(map);
	}

	public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
		if(this.activity != null){
			this.activity.hiddenProgressBar();
		}
	}
	
	private void bindUserToServiceByWeiXin(final Map<String, String> datas)
	{
		if(this.activity != null){
			this.activity.showProgressBar();
		}
		ThreadUtils.newThreadExe(new Runnable(){
			@Override
			public void run() {
				String openid = datas.get("openid");
				BasicBSONObject bsonInfo = DataBaseHelper.bindingWeixin(openid);
				if(bsonInfo.getInt("ok") > 0)
				{
					Constants.userInfo.put("wx_openid", openid);
				}
				else {
					ToastUtil.show(activity, bsonInfo.getString("error"));
				}
				// Runs after either outcome, matching the show at the start of
				// bindUserToServiceByWeiXin.
				if(activity != null){
					activity.hiddenProgressBar();
				}
			}
		});
	}
}
