/*
 * Shows an invite screen with six share icons. Each click passes a fixed code to openShareView,
 * which first checks connectivity and then maps the code to a platform index for gotoOpenShare.
 * gotoOpenShare builds a Umeng ShareAction from the text, title, target URL and launcher image set
 * at the end of initView, so initView must run before any share. Share outcomes go to
 * InviteSnsPostListener, whose callbacks are empty. getErrorMeassage turns share status codes into
 * messages.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ShareKeyUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ClubInviteFriendActivity extends BaseActivity {

	private ImageView imageview1;
	private ImageView imageview2;
	private ImageView imageview4;
	private ImageView imageview5;
	private ImageView imageview6;
	private ImageView imageview7;
	/**
	 * Share payload fields, all filled at the end of initView and read by each gotoOpenShare call.
	 */
	String app_name;
	String content="";
	String content1="";
	UMImage image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.yuzu_invitefriend);
		initView();
	}

	public void initView() {
		super.initView();
		// Title-bar views inherited from BaseActivity are bound after super.initView(); only the
		// back button is shown, and it closes the screen.
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleName.setText("邀请好友");
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		imageview1 = (ImageView) findViewById(R.id.imageview1);
		imageview2 = (ImageView) findViewById(R.id.imageview2);
		imageview4 = (ImageView) findViewById(R.id.imageview4);
		imageview5 = (ImageView) findViewById(R.id.imageview5);
		imageview6 = (ImageView) findViewById(R.id.imageview6);
		imageview7 = (ImageView) findViewById(R.id.imageview7);

		// Icon click codes are 1, 2, 4, 5, 6 and 7, matching the cases in openShareView; no icon
		// uses code 3.
		imageview1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openShareView(1);
			}
		});
		imageview2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openShareView(2);
			}
		});
		imageview4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openShareView(4);
			}
		});
		imageview5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openShareView(5);
			}
		});
		imageview6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openShareView(6);
			}
		});
		imageview7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openShareView(7);
			}
		});
		
		app_name="一起来打羽毛球";
		content="随时随地查看，报名和参加周边的羽毛球活动。";
		// content1 puts ShareKeyUtils.shareUrl on its own line after the description, so the link
		// appears in the text body as well as being set as the target URL.
		content1=content+"\n"+ShareKeyUtils.shareUrl;
		// The app's launcher icon is the image attached to every share.
		image=new UMImage(this,R.drawable.ic_launcher);
	}
	/**
	 * Only delegates to super; no result is handled here.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * 打开分享页面
	 * ==========
	 * 1－>微信好友
	 * 2－>微信朋友圈
	 * 4－>不分享
	 * 5－>QQ空间
	 * 6－>QQ
	 * 7－>腾讯微博
	 */
	private void openShareView(int position) {
		// Connectivity is checked before any platform is chosen, so an offline click only shows a
		// toast.
		if (!Constants.isConnect(this)) {
			ToastUtil.show(this, "当前网络不可用！");
			return;
		}
		// Click codes shift to gotoOpenShare indexes: 1→0, 2→1, 5→3, 6→4, 7→5. Code 4 does
		// nothing, and no code here yields index 2.
		switch (position) {
		case 1:
			gotoOpenShare(0);
			break;
		case 2:
			gotoOpenShare(1);
			break;
		case 4:
			break;
		case 5:
			gotoOpenShare(3);
			break;
		case 6:
			gotoOpenShare(4);
			break;
		case 7:
			gotoOpenShare(5);
			break;
		}
	}
	
	/**
	 * The index picks the SHARE_MEDIA platform: for example, 3 selects QZONE. An index outside 0–5
	 * leaves the platform unset before share() runs.
	 */
	private void gotoOpenShare(int position){
		ShareAction shareAction=new ShareAction(this);
		switch (position) {
		case 0:
			shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
			break;
		case 1:
			shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case 2:
			shareAction.setPlatform(SHARE_MEDIA.SINA);
			break;
		case 3:
			shareAction.setPlatform(SHARE_MEDIA.QZONE);
			break;
		case 4:
			shareAction.setPlatform(SHARE_MEDIA.QQ);
			break;
		case 5:
			shareAction.setPlatform(SHARE_MEDIA.TENCENT);
			break;
		}
		// The callback, text, title, target URL and image must all be set before share(), which
		// starts the share.
		shareAction.setCallback(new InviteSnsPostListener());
		shareAction.withText(content1);
		shareAction.withTitle(app_name);
		shareAction.withTargetUrl(ShareKeyUtils.shareUrl);
		shareAction.withMedia(image);
		shareAction.share();
	}
	
	/**
	 * All three callbacks are empty, so success, error and cancel give the user no feedback.
	 */
	class InviteSnsPostListener implements UMShareListener{

		@Override
		public void onResult(SHARE_MEDIA platform) {
			
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			
		}
	}

	/**
	 * Maps a share status code to a Chinese message; any code without a case hits default and
	 * returns the empty string.
	 */
	private String getErrorMeassage(int statusCode) {
		String pal="";
		switch (statusCode) {
		case -101:
			pal="没有Oauth授权";
			break;
		case -102://未知错误
			pal="未知错误";
			break;
		case -103:
			pal="服务器没响应";
			break;
		case -104://初始化失败
			pal="初始化失败";
			break;
		case -105:
			pal="参数错误";
			break;
		case 508://解除授权失败
			pal="解除授权失败";
			break;
		case 507://获取授权URL失败
			pal="获取授权url失败";
			break;
		case 506:
			pal="获取好友失败";
			break;
		case 505://用户被加入黑名单
			pal="用户被加入黑名单";
			break;
		case 504://获取评论失败
			pal="获取评论失败";
			break;
		case 503://评论失败
			pal="评论失败";
			break;
		case 502://解绑定失败
			pal="解绑定失败";
			break;
		case 501://绑定账户失败
			pal="绑定账户失败";
			break;
		case 500://给定uid的用户并不存在
			pal="给定uid的用户并不存在";
			break;
		// Codes from 5001 upward describe appkey, parameter, authorization and rate-limit
		// problems.
		case 5001:
			pal="错误的友盟appkey，或者此appkey没有绑定任何平台.如果开发者绑定了，依然出现这个问题，让开发者再试一下，可能是刚绑定马上就测试的原因，最好等2分钟。";
			break;
		case 5002:
			pal="这个友盟appkey已经被禁止";
			break;
		case 5003:
			pal="请求的参数中没有uid";
			break;
		case 5004:
			pal="未知的错误，具体的错误信息会在log的输出中";
			break;
		case 5005:
			pal="访问频率超限，可一会儿再试";
			break;
		case 5006://content字段为空
			pal="请求参数中没有content字段";
			break;
        case 5007:
			pal="请求参数中content字段的内容为空";
			break;
        case 5008:
			pal="没有上传图片";
            break;
        case 5009:
			pal="此友盟的appkey没有绑定对应平台的appkey和appsecret";
			break;
        case 5010:
            pal="userid无效，这个用户并没有进行授权";
            break;
		case 510:
			pal="分享失败";
			break;
		case 515:
			pal="请求的参数错误";
			break;
        case 5013:
            pal="请求的参数中没有appkey这个字段";
            break;
        case 5014://没有对此用户进行授权
            pal="没有对此用户进行授权";
            break;
        case 5015:
            pal="请求中没有state参数";
            break;
        case 5016:
            pal="分享信息重复";
            break;
        case 5017:
            pal="图像文件大小不正确";
            break;
        case 5018:
            pal="appurl不正确";
            break;
        case 5019:
            pal="图像url不正确";
            break;
        case 5020:
            pal="没有使用Qzone add_share接口的权限";
            break;
        // 5027 and 5028 fall through to the same "authorization expired" message.
        case 5027:
        case 5028:
        	pal="授权已经过期";
        	break;
        case 5029:
            pal="该用户已经关注过了";
			break;
        case 5030://此方法没有权限
			pal="没有使用此api的权限";
			break;
        case 5031:
        	pal="openid错误";
			break;
        case 5032:
        	pal="用户不存在或者用户无法在平台发言";
			break;
        case 5033:
        	pal="请求参数非法";
			break;
        case 5034:
        	pal="用户不在平台的应用测试列表当中";
			break;
        case 5035:
        	pal="发布内容频率太高";
			break;
        case 5036:
        	pal="IMEI参数错误";
			break;
        case 5037:
        	pal="此App尚未授权过";
			break;
		default:
			break;
		}
		return pal;
	}
}
