/*
 * Shows the success screen after a competition is created and offers four ways to share it. The
 * intent's "viewtype" picks the layout: 0 shows a bottom button that closes the screen; 1 hides
 * that button, shows the top back arrow and reads share details from a BSON byte array in the "bs"
 * extra. The share title, text, link and image default to fixed app text and
 * ShareKeyUtils.shareUrl, and decoded share info replaces them when present. Two targets post
 * through the Umeng ShareAction to the WEIXIN platforms; the other two open in-app group or
 * contact lists and pass the details as extras.
 */
package com.renritor.yuzu.activity.competition;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ShareKeyUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;
import com.easemob.chatuidemo.activity.ContactListActivity;
import com.easemob.chatuidemo.activity.GroupsActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;

@SuppressLint("NewApi")
public class CompetitionEditFinishActivity extends BaseActivity{
	/**
	 * Defaults to 0 when the extra is absent; a value other than 0 or 1 leaves the bottom button
	 * without a click listener.
	 */
	int viewtype = 0 ;
	String app_name;
	/**
	 * content is the share title, intro the share text, url the link and cover the image address;
	 * initView sets all four.
	 */
	String content = "";
	String intro = "";
	String url = "";
	String cover = "";
	/**
	 * Decoded only when viewtype is 1; while it is null, the default share content is used.
	 */
	BasicBSONObject share_info = null;
	UMImage image;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		viewtype = getIntent().getIntExtra("viewtype", 0);
		if(viewtype == 1){
			byte[] bs = getIntent().getByteArrayExtra("bs");
			try {
				// A decode failure, or a result that is not a BasicBSONObject, is caught and
				// leaves share_info null.
				share_info = (BasicBSONObject) BSON.decode(bs);
			} catch (Exception e) {
				share_info = null;
			}
		}
		setContentView(R.layout.zyl_finish_create_layout);
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void initView() {
		this.ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		this.ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		this.ivTitleBtnLeft.setVisibility(View.GONE);
		this.ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		this.mainTopbar  = (RelativeLayout) findViewById(R.id.mainTopbar);
		mainTopbar.setBackgroundColor(Color.parseColor("#FF8D30"));
		ivTitleName.setText("完成");
		this.ivTitleBtnRigh.setVisibility(View.GONE);
		Button back = (Button) findViewById(R.id.next);
		TextView tv = (TextView) findViewById(R.id.content);
		if(viewtype == 0){
			back.setText("返回");
			back.setBackground(getResources().getDrawable(R.drawable.yuzu_competition_next_button));
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		} else if(viewtype == 1){
			tv.setText("创建成功");
			back.setVisibility(View.GONE);
			this.ivTitleBtnLeft.setVisibility(View.VISIBLE);
			this.ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
			this.ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		app_name = getResources().getString(R.string.app_name);
		content = "随时随地查看，报名和参加周边的羽毛球活动。";
		// The default share text is the fixed slogan followed by the share link on a new line.
		intro = content + "\n" + ShareKeyUtils.shareUrl;
		url = ShareKeyUtils.shareUrl;
		image = new UMImage(this, R.drawable.ic_launcher);
		// Decoded fields replace the defaults, and the image is then built from the cover address
		// instead of the launcher icon.
		if(share_info != null){
			content = share_info.getString("title");
			url = share_info.getString("url");
			intro = share_info.getString("intro");
			cover = share_info.getString("cover");
			image.setTargetUrl(url);
			image.setTitle(content);
			image = new UMImage(this, cover);
		}
		addShareContent();
	}
	private void addShareContent() {
		LinearLayout helper = (LinearLayout) findViewById(R.id.share_content);
		TextView tip = (TextView) helper.findViewById(R.id.share_tip_title);
		helper.setVisibility(View.VISIBLE);
		LinearLayout share_to_pengyouquan = (LinearLayout) helper.findViewById(R.id.share_to_pengyouquan);
		LinearLayout share_to_weixin = (LinearLayout) helper.findViewById(R.id.share_to_weixin);
		LinearLayout share_to_qiuyou = (LinearLayout) helper.findViewById(R.id.share_to_qiuyou);
		LinearLayout share_to_firend = (LinearLayout) helper.findViewById(R.id.share_to_firend);
		share_to_pengyouquan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openShareView(2);
			}
		});
		share_to_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openShareView(1);
			}
		});
		share_to_qiuyou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openShareView(3);
			}
		});
		share_to_firend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openShareView(4);					
			}
		});
		if(Constants.isAdminstrator && viewtype == 1){
			tip.setText(getResources().getString(R.string.share_to_weixin));
		} else {
			tip.setText(getResources().getString(R.string.share_to_weixin));
		}
	}
	/**
	 * Checks connectivity first. pos 1 and 2 map to gotoOpenShare targets 0 (WEIXIN) and 1
	 * (WEIXIN_CIRCLE); 3 and 4 open the group and contact lists; any other value does nothing.
	 */
	private void openShareView(int pos) {
		if(!Constants.isConnect(this)){
    		ToastUtil.show(this, "当前网络不可用！");
    		return;
    	}
		switch(pos){
		case 1:
			gotoOpenShare(0);
			break;
		case 2:
			gotoOpenShare(1);
			break;
		case 3:
			gotoOpenFriends(GroupsActivity.class);
			break;
		case 4:
			gotoOpenFriends(ContactListActivity.class);
			break;
		}
	}
	//分享到好友无弹窗
    private void gotoOpenShare(int target) {
    	// A target other than 0 or 1 leaves the platform unset.
    	ShareAction share = new ShareAction(this);
    	switch(target){
    	case 0:
    		share.setPlatform(SHARE_MEDIA.WEIXIN);
    		break;
    	case 1:
    		share.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
    		break;
    	}
    	share.setCallback(new InviteSnsPostListener());
    	share.withText(intro);
    	share.withTitle(content);
    	share.withTargetUrl(url);
    	share.withMedia(image);
    	share.share();
    }
	/**
	 * Passes four strings in a fixed order: the link with "&fromzyl=share" removed, then title,
	 * intro and cover. For "x?id=5&fromzyl=share" the list starts with "x?id=5". A function_type
	 * of 2 goes along with it.
	 */
	private void gotoOpenFriends(Class<?> kls) {
		Intent intent = new Intent();
		intent.setClass(this, kls);
		ArrayList<String> urlContent = new ArrayList<String>();
		urlContent.add(url.replace("&fromzyl=share", ""));
		urlContent.add(content);
		urlContent.add(intro);
		urlContent.add(cover);
		intent.putExtra("shareList", urlContent);
		intent.putExtra("function_type", 2);
		startActivity(intent);
	}
	/**
	 * Only a successful share is counted, as the "share_friend" event, and confirmed with a toast;
	 * cancel and error are ignored.
	 */
	class InviteSnsPostListener implements UMShareListener {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            //友盟Event计数器
            MobclickAgent.onEvent(CompetitionEditFinishActivity.this, "share_friend");
            ToastUtil.show(CompetitionEditFinishActivity.this, "分享成功！");
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
        @Override
        public void onError(SHARE_MEDIA platform,
                Throwable t) {
        }
    }
}
