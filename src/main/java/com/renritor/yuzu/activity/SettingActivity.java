/*
 * Builds a settings menu as a ListView of rows and rebuilds it from scratch each time the screen
 * resumes. Row taps are dispatched by each row's type code to other screens, an update check,
 * cache cleanup or account actions. getData fills the shared list that the adapter displays, and
 * OnItemViewOnClick reads the tapped row back from that same list. A footer with a logout button
 * is shown while a user is logged in. Account cancellation goes through a dialog whose confirm
 * button only works after a five-second countdown, and logout clears global login flags before the
 * menu is rebuilt.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.setting.ContactUsActivity;
import com.renritor.yuzu.activity.setting.PrivilegeManagementActivity;
import com.renritor.yuzu.activity.usrsa.UsrsaApplyActivity;
import com.renritor.yuzu.activity.verificationcode.CancellationValidationActivity;
import com.renritor.yuzu.activity.web.DefaultWebActivity;
import com.renritor.yuzu.adapter.ClubAccountMoreDetailAdapter;
import com.renritor.yuzu.bean.ClubAccountMoreDetailBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.WebSettingUtils;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.easemob.chatuidemo.utils.EaseMobUtils;

import java.io.File;
import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;

public class SettingActivity  extends BaseActivity {
	ListView listview;
	ClubAccountMoreDetailAdapter adapter=null;
	/**
	 * Shared by the adapter and the click handler: the position reported by onItemClick is used
	 * directly as an index into this list, so its order must match what the ListView shows.
	 */
	private ArrayList<ClubAccountMoreDetailBean> list=new ArrayList<ClubAccountMoreDetailBean>();
	private boolean isCheckUpdate=false;
	private Button logout_button;
	private View footerView=null;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_sttting);
		initView();
	}

	@Override
	protected void onResume() {
		// Rebuilding on every resume refreshes the login-dependent rows, the phone row and the
		// cache size after the user comes back from another screen.
		getData();
		super.onResume();
	}

	@Override
	public void initView() {
		ImageView  back_left_click=(ImageView) findViewById(R.id.back_left_click);
		TextView  title=(TextView)findViewById(R.id.title);
		title.setText("设置");
		back_left_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview=(ListView) this.findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,long arg3) {
				OnItemViewOnClick(index);
			}
		});
		// The adapter holds this same list instance, so getData changes it in place and calls
		// notifyDataSetChanged instead of creating a new adapter.
		adapter=new ClubAccountMoreDetailAdapter(inflater,list);
		footerView=inflater.inflate(R.layout.yuzu_setting_layout_footer, null);
		// The footer is added before setAdapter, which older ListView versions require.
		listview.addFooterView(footerView);
		listview.setAdapter(adapter);
		
		logout_button=(Button) footerView.findViewById(R.id.logout_button);
		logout_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logoOutUser();
			}
		});
	}
	

	/**
	 * Dispatches on the type code that getData gave the row; a row whose type matches no case does
	 * nothing.
	 */
	private  void OnItemViewOnClick(int index){
		final ClubAccountMoreDetailBean bean=list.get(index);
		if (bean!=null) {
			switch(bean.getType()){
			case 1:
			{
				Intent intent=new Intent();
				intent.setClass(SettingActivity.this, MainActivity.class);
				startActivity(intent);
			}
			break;
			case 2:
			{
				Intent intent=new Intent();
				intent.setClass(SettingActivity.this, ContactUsActivity.class);
				startActivity(intent);
			}
			break;
			case 3:
			{
				if (!isCheckUpdate) {
					// The progress bar is hidden after a fixed 500 ms, whatever the update check
					// is still doing.
					showProgressBar("开始检测...");
					Constants.checkSoftUpdate(SettingActivity.this, true);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							hiddenProgressBar();
						}
					}, 500);
				}
			
			}
			break;
			case 4:
			{
				//邀请好友
				Intent intent=new Intent();
				intent.setClass(SettingActivity.this, ClubInviteFriendActivity.class);
				startActivity(intent);
			}
			break;
			case 5:
			{
				// Users who are not logged in are sent to login and never reach the web page.
				if (!Constants.IsUserLogin()) {
					Constants.gotoLogin(SettingActivity.this);
					return;
				}
				Constants.gotoOpenWeb(SettingActivity.this, Constants.webApplyUrl, 3, null);
			}
			break;
				case 6:
			{
				//清理缓存
				showProgressBar("清理中...");
				// Disk caches are cleared on a worker thread because Glide's clearDiskCache must
				// not run on the main thread, while clearMemory must run on it, hence the
				// runOnUiThread block.
				ThreadUtils.newThreadExe(new Runnable() {
					@Override
					public void run() {
						Constants.cleanFileCache();
						ImageLoadUtils.cleanAllCache();
						Glide.get(SettingActivity.this).clearDiskCache();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// bean is the tapped row, captured as final, so its size text is
								// reset directly rather than measured again.
								bean.setMiddle("0.0KB");
								adapter.notifyDataSetChanged();
								Glide.get(SettingActivity.this).clearMemory();
							}
						});
						hiddenProgressBar();
						ToastUtil.show(SettingActivity.this, "清理完成");
					}
				});
			}
			break;
			case 7:
			{
				//消息通知
				Intent intent=new Intent();
				intent.setClass(SettingActivity.this, ClubEaseMobSettingActivity.class);
				startActivity(intent);
			}
			break;
				case 8:
			{
				
				//注销
				
				userLoggedOff();
				
			}
			break;
			case 9:{
				// Rows built with isShow false ignore taps.
				if (!bean.isIsShow()) {
					return;
				}

				//绑定手机号
				Intent intent=new Intent();
				intent.setClass(SettingActivity.this, VerifyPhoneActivity.class);
				startActivity(intent);

			}break;
			case 10: {

				enterUsrsa();
			};break;
			case 11:
			{
				// The web rows pass the page title and url as extras to DefaultWebActivity.
				Intent intent=new Intent(SettingActivity.this, DefaultWebActivity.class);
				intent.putExtra("title","隐私政策");
				intent.putExtra("url",Constants.privacy_polocy);
				startActivity(intent);
			}
			break;
			case 12:
			{
				Intent intent=new Intent(SettingActivity.this, DefaultWebActivity.class);
				intent.putExtra("title","服务条款");
				intent.putExtra("url", Constants.user_agreement);
				startActivity(intent);
			}
			break;
			case 13:
			{
				Intent intent =new Intent(SettingActivity.this,PrivilegeManagementActivity.class);
				startActivity(intent);
			}
			break;
			case 14:
			{
				Intent intent=new Intent(SettingActivity.this, DefaultWebActivity.class);
				intent.putExtra("title","第三方sdk共享说明");
				intent.putExtra("url", "https://wp.sports-app.example/sdk.php");
				startActivity(intent);
			}
			break;
			}
		}
	}
	private  void getData(){
		// The rebuild goes through runOnUiThread because it touches the adapter and the footer
		// view; on the UI thread it runs at once.
		runOnUiThread(new  Runnable() {
			@Override
			public void run() {
				// Clears in place so the adapter keeps pointing at the same list instance.
				list.removeAll(list);
				adapter.notifyDataSetChanged();
				final ArrayList< ClubAccountMoreDetailBean> listBean=new ArrayList<ClubAccountMoreDetailBean>();
				// linebean and listlinebean are separator rows with view types 0 and 2 and no type
				// code; each instance is added several times, so changing one changes every place
				// it appears.
				ClubAccountMoreDetailBean linebean=new ClubAccountMoreDetailBean();
				linebean.setViewType(0);
				//line
				ClubAccountMoreDetailBean listlinebean=new ClubAccountMoreDetailBean();
				listlinebean.setViewType(2);

				ClubAccountMoreDetailBean bean=new ClubAccountMoreDetailBean();
				bean.setType(2);
				bean.setIsShow(true);
				bean.setName("联系我们");
				//版本号
				ClubAccountMoreDetailBean bean1=new ClubAccountMoreDetailBean();
				bean1.setType(3);
				bean1.setMiddle("当前版本："+Constants.version);
				bean1.setName("检查更新");
				bean1.setIsShow(true);
				ClubAccountMoreDetailBean bean2=new ClubAccountMoreDetailBean();
				bean2.setType(4);
				bean2.setIsShow(true);
				bean2.setName("邀请好友");


				ClubAccountMoreDetailBean bean7=new ClubAccountMoreDetailBean();
				bean7.setType(5);
				bean7.setIsShow(true);;
				bean7.setName("俱乐部免费入驻");
				//clean
				ClubAccountMoreDetailBean bean3=new ClubAccountMoreDetailBean();
				bean3.setType(6);
				bean3.setName("清理缓存");
				bean3.setIsShow(true);
				// The size counts only files directly inside Constants.filecache. For example,
				// files of 1536 and 512 bytes give 2048 bytes, which /1024 turns into 2.0 before
				// it is formatted with Constants.dfFormat and "KB" is added.
				double FileSzie=0.0;
				File file=new  File(Constants.filecache) ;
				File files[]=file.listFiles();//获得file下的文件数组
				// listFiles returns null when the path is not a readable directory, and the size
				// then stays 0.
				if(files!=null) {
					for(File f:files) {
						FileSzie+=f.length();
					}
				}
				FileSzie=FileSzie/1024;//变成KB
				bean3.setMiddle(Constants.dfFormat.format(FileSzie)+"KB");
				//消息通知
				ClubAccountMoreDetailBean bean8=new ClubAccountMoreDetailBean();
				bean8.setType(7);
				bean8.setIsShow(true);;
				bean8.setName("消息通知");
				//手机验证
				final ClubAccountMoreDetailBean bean9=new ClubAccountMoreDetailBean();
				bean9.setType(9);

				// isSjhm becomes true only when userInfo has phone_auth set to something other
				// than 1; only then is the phone row added. If the field is missing, or the phone
				// is verified, the row is never shown.
				boolean isSjhm=false;
				if (Constants.userInfo!=null) {
					if (Constants.userInfo.containsField("phone_auth")) {
						int phone_auth=Constants.userInfo.getInt("phone_auth");
						if (phone_auth!=1) {
							isSjhm=true;
							bean9.setName("手机验证（未验证）");
							bean9.setIsShow(true);
						}else{
							bean9.setName("手机验证（已验证）");
							bean9.setIsShow(false);
						}
					}

				}else {
					bean9.setName("手机验证");
					bean9.setIsShow(false);
				}


				ClubAccountMoreDetailBean bean5=new ClubAccountMoreDetailBean();
				bean5.setType(11);
				bean5.setIsShow(true);
				bean5.setName("隐私政策");

				ClubAccountMoreDetailBean bean6=new ClubAccountMoreDetailBean();
				bean6.setType(12);
				bean6.setIsShow(true);
				bean6.setName("服务条款");

				ClubAccountMoreDetailBean bean10=new ClubAccountMoreDetailBean();
				bean10.setType(13);
				bean10.setIsShow(true);
				bean10.setName("应用权限管理");

				ClubAccountMoreDetailBean bean11=new ClubAccountMoreDetailBean();
				bean11.setType(14);
				bean11.setIsShow(true);
				bean11.setName("第三方sdk共享说明");


				// This add order is the display order; separators come before each row.
				listBean.add(linebean);
				listBean.add(bean8);

				listBean.add(linebean);
				listBean.add(bean2);

				listBean.add(listlinebean);
				listBean.add(bean7);

				listBean.add(linebean);
				listBean.add(bean1);

				listBean.add(listlinebean);
				listBean.add(bean3);

				if (isSjhm) {
					listBean.add(bean9);
				}
				listBean.add(listlinebean);
				listBean.add(bean);

				listBean.add(listlinebean);
				listBean.add(bean5);

				listBean.add(listlinebean);
				listBean.add(bean6);

				listBean.add(listlinebean);
				listBean.add(bean10);

				listBean.add(listlinebean);
				listBean.add(bean11);


				// The cancellation row is offered only to a logged-in user.
				if (Constants.IsUserLogin()) {
					//注销当前用户
					ClubAccountMoreDetailBean bean4=new ClubAccountMoreDetailBean();
					bean4.setType(8);
					bean4.setIsShow(true);
					bean4.setName("注销当前用户");
					listBean.add(linebean);
					listBean.add(bean4);
				}

				
				//是否显示底部注销按钮
				if (Constants.IsUserLogin()) {
					footerView.setVisibility(View.VISIBLE);
				}else{
					// INVISIBLE hides the footer but it still takes up its layout space.
					footerView.setVisibility(View.INVISIBLE);
				}
				
				list.addAll(listBean);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Kept as a field so that Cancel and onDestroy can stop a running countdown.
	 */
	private CountDownTimer countDownTimer;
	boolean isTimeFinsh=false;
	private void userLoggedOff(){
		final YZMDialog outMialog=new YZMDialog(this);
		// Reset each time the dialog opens, so confirm stays inactive until this dialog's own
		// countdown ends.
		isTimeFinsh=false;
		outMialog.setTitle("用户注销");
		String content="您在示例APP的身份信息、账号信息、羽币、羽毛、积分、俱乐部会费等会员权益将被清空且无法恢复。\n" +
				"注销，请满足以下条件\n" +
				"1.账号近期不存在未结算活动、比赛。\n" +
				"2.账号不存在进行中的违规处罚或限权记录。\n" +
				"3.账户相关财产权益已结清：您的账户不存在冻结中的羽币，俱乐部未结算活动，未结算比赛等。\n" +
				"4.账户中不存在主体为本人的俱乐部：基于相关要求以及安全需要，您须先完成俱乐部注销。";
		outMialog.setMessage(content);

		outMialog.setConfirm("  确定  ", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before the countdown finishes are ignored, and the dialog stays open.
				if(isTimeFinsh){
					outMialog.dismiss();
					Intent intent = new Intent();
					intent.setClass(SettingActivity.this, CancellationValidationActivity.class);
					startActivity(intent);
				}

			}
		});
		outMialog.setCancel("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				outMialog.dismiss();
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
			}
		});
		outMialog.showButtonLine(false);
		outMialog.setMessageGravity(Gravity.START);

		outMialog.show();

		// Counts down 5000 ms in ticks of 1000 ms.
		countDownTimer = new CountDownTimer(5000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Skips dialog updates once the activity is finishing.
				if (!isFinishing()){
					// Adding 1000 before dividing rounds up. A tick at 4990 ms gives
					// (4990+1000)/1000 = 5, shown as "5秒后", and one at 990 ms gives 1, so the
					// label never reads 0.
					int time = (int) ((millisUntilFinished + 1000) / 1000);
					String btntext = String.valueOf(time) + "秒后";
					outMialog.setButtonText(btntext);
				}
			}

			@Override
			public void onFinish() {
				// Only here does confirm become active and the button label go back to the confirm
				// text.
				if (!isFinishing()){
					String btntext = "  确定  ";
					outMialog.setButtonText(btntext);
					isTimeFinsh=true;
					countDownTimer.cancel();
				}

			}
		};
		countDownTimer.start();





	}
	//退出登录
	private  void logoOutUser(){
		final YZMDialog outMialog=new YZMDialog(this);
		outMialog.setTitle("退出登陆");
		outMialog.setMessage("您确定要退出登录吗？");
		outMialog.setConfirm("  确定  ", new  View.OnClickListener(){
			@Override
			public void onClick(View v) {
				outMialog.dismiss();
				exitLogoUser();
			}
		});
		outMialog.showButtonLine(false);
		outMialog.show();
	}
	//退出当前用户
	private void exitLogoUser(){
		// Global role and web-login flags are reset before userLogout. Then the chat session is
		// closed, login is opened, and getData rebuilds the menu so its rows and footer reflect
		// the logged-out state.
		WebSettingUtils.isWebLogin = false;
		Constants.isAdminstrator = false;
		Constants.isManager = false;
		Constants.isNeedRequestPower = true;
		 Constants.usrsaInfo = null;
		Constants.userLogout(SettingActivity.this);
		//登出环信
		EaseMobUtils.cloaseEaseMobAll(SettingActivity.this);
		EaseMobUtils.setNotLoginEase(SettingActivity.this);
		Constants.gotoLogin(SettingActivity.this);
		getData();
	}

	private void  enterUsrsa(){

		if(Constants.usrsaInfo != null && Constants.usrsaInfo.getInt("ok",0) > 0){
			gotoEditUsrsaApply();
			return;
		}
		gotoUsrsaApply();

	}

	private void gotoUsrsaApply(){
		Intent intent = new Intent();
		intent.setClass(SettingActivity.this, UsrsaApplyActivity.class);
		startActivity(intent);
	}

	private void  gotoEditUsrsaApply(){
		if(Constants.usrsaInfo == null )return;
		BasicBSONObject info = (BasicBSONObject) Constants.usrsaInfo.get("info");
		if(info != null){
			Intent intent = new Intent();
			intent.setClass(SettingActivity.this, UsrsaApplyActivity.class);
			intent.putExtra("data", BSON.encode(info));
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled so its callbacks stop touching the dialog after the activity is
		// destroyed.
		hiddenProgressBar();
		super.onDestroy();
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}
}
