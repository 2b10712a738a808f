/*
 * Settings screen built as a fixed menu of ClubAccountMoreDetailBean rows, each carrying a type
 * code that OnItemViewOnClick switches on. Depending on the code, a row opens feedback, runs an
 * update check, opens the invite page, shows the about page, or clears the file cache. getData
 * fills the rows once during initView, including the current version name and the size of the
 * cache folder. A logout button appears only when a user is logged in; it asks for confirmation,
 * then clears the stored credentials and closes the screen. A FeedbackAgent is created and synced
 * in initView and reused by the feedback row.
 */
package com.renritor.yuzu.activity;

import com.renritor.yuzu.activity.web.DefaultWebActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubAccountMoreDetailAdapter;
import com.renritor.yuzu.bean.ClubAccountMoreDetailBean;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.ImageAndTextButton;
import com.renritor.yuzu.view.MDialog;
import com.easemob.chatuidemo.utils.EaseMobUtils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.util.ArrayList;

/**
 * 系统设置
 * 
 */
public class ClubSystemSettingActitity extends BaseActivity {
	private ImageButton ivTitleBtnLeft, ivTitleBtnRigh;
	private TextView ivTextViewRigh;

	FeedbackAgent agent;
	ListView listview;
	ClubAccountMoreDetailAdapter adapter = null;
	private ArrayList<ClubAccountMoreDetailBean> list = new ArrayList<ClubAccountMoreDetailBean>();
	private ImageAndTextButton logout_button;
	private String version = "";
	private int versionCode = 1;
	/**
	 * Blocks a second update check from starting while one is pending; the update listener sets it
	 * back to false when a result arrives.
	 */
	private boolean isCheckUpdate = false;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_clubaccountmoredetail);
		
		initView();
	}
	
	@Override
	public void initView() {
		super.initView();
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTextViewRigh = (TextView) findViewById(R.id.ivTextViewRigh);
		ivTitleBtnLeft = (ImageButton) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (ImageButton) findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_menu);
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleName.setText("设置");
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		logout_button = (ImageAndTextButton)findViewById(R.id.logout_button);
		logout_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logoOutUser();
			}
		});
		
		// INVISIBLE hides the button but keeps its space in the layout.
		if(!Constants.IsUserLogin()){
			logout_button.setVisibility(View.INVISIBLE);
		}else{
			logout_button.setVisibility(View.VISIBLE);
		}
		
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OnItemViewOnClick(position);
			}
		});
		
		// inflater is not declared in this class, so it is inherited from BaseActivity.
		adapter = new ClubAccountMoreDetailAdapter(inflater, list);
		listview.setAdapter(adapter);
		
		getData();
		
		// The agent must exist before any row click reaches case 2, which calls it.
		agent = new FeedbackAgent(this);
		agent.sync();
	}
	
	private void OnItemViewOnClick(int pos){
		// The click position is used directly as the list index because this plain ListView has no
		// header row to skip.
		final ClubAccountMoreDetailBean bean = list.get(pos);
		if(bean != null){
			// getData sets these type codes: 2 feedback, 3 update check, 4 invite, 5 about, 6
			// cache cleanup.
			switch (bean.getType()) {
			
			case 1:{
					Intent intent = new Intent();
					intent.setClass(ClubSystemSettingActitity.this, YZMainActivity.class);
					startActivity(intent);
				}
				break;
			case 2:{
					agent.startFeedbackActivity();
				}
				break;
			case 3:{
					if(!isCheckUpdate){
						showProgressBar("开始检测...");
						// forceUpdate starts the check, and the listener registered next receives
						// the result. Status 0 shows the update dialog, 1 to 3 show a toast, and
						// any other status only hides the progress bar and clears the flag.
						UmengUpdateAgent.forceUpdate(ClubSystemSettingActitity.this);
						UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
							@Override
							public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
								switch (updateStatus) {
									case 0:
										UmengUpdateAgent.showUpdateDialog(ClubSystemSettingActitity.this,updateInfo);
										break;
									case 1:
										ToastUtil.show(ClubSystemSettingActitity.this,"当前版本已经是最新的");
										break;
									case 2:
										ToastUtil.show(ClubSystemSettingActitity.this,"没有wifi连接， 只在wifi下更新");
										break;
									case 3:
										ToastUtil.show(ClubSystemSettingActitity.this,"超时");
										break;
								}
								hiddenProgressBar();
								isCheckUpdate = false;
							}
						});
					}
				}
				break;
			case 4:{
					Intent intent = new Intent();
					intent.setClass(ClubSystemSettingActitity.this, ClubInviteFriendActivity.class);
					startActivity(intent);
				}
				break;
			case 5:{
					Intent intent = new Intent();
					intent.putExtra("title", "关于");
					intent.putExtra("url", Constants.webAbout);
					intent.setClass(ClubSystemSettingActitity.this, DefaultWebActivity.class);
					startActivity(intent);
				}
				break;
			case 6:{
					showProgressBar("清理中...");
					// Cache cleanup runs off the UI thread. The row's size text is then cleared
					// through runOnUiThread because the adapter belongs to the UI thread.
					new Thread(){
						public void run() {
							
							Constants.cleanFileCache();
							
							ClubSystemSettingActitity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Empties the middle text of this row, which showed the cache
									// size.
									bean.setMiddle("");
									adapter.notifyDataSetChanged();
								}
							});
							
							hiddenProgressBar();
							ToastUtil.show(ClubSystemSettingActitity.this,"清理完成");
						};
					}.start();
				}
				break;
			default:
				break;
			}
		}
	}
	
	
	private void getData(){
		ArrayList<ClubAccountMoreDetailBean> templist = new ArrayList<ClubAccountMoreDetailBean>();
		ClubAccountMoreDetailBean bean1 = new ClubAccountMoreDetailBean();
		bean1.setType(2);
		bean1.setName("意见反馈");
		
		ClubAccountMoreDetailBean bean2 = new ClubAccountMoreDetailBean();
		bean2.setType(3);
		bean2.setMiddle("当前版本：" + getVersionName());
		bean2.setName("检查更新");
		
		ClubAccountMoreDetailBean bean3 = new ClubAccountMoreDetailBean();
		bean3.setType(4);
		bean3.setName("邀请好友");
		
		ClubAccountMoreDetailBean bean4 = new ClubAccountMoreDetailBean();
		bean4.setType(5);
		bean4.setName("关于我们");
		
		ClubAccountMoreDetailBean bean5 = new ClubAccountMoreDetailBean();
		bean5.setType(6);
		bean5.setName("清理缓存");
		// The cache size is measured on the UI thread while the screen is being built.
		File file = new File(Constants.filecache);
		long value = getFolderSize(file);
		// For example, 2097152 bytes / 1048576 gives 2.0 before formatting with dfFormat.
		double decimalValue =  (double)value/(1024 * 1024);
		bean5.setMiddle("总共大小:"+Constants.dfFormat.format(decimalValue)+"M");
		
		// The order of insertion fixes the row positions: 0 feedback, 1 update, 2 invite, 3 about,
		// 4 cache.
		templist.add(bean1);
		templist.add(bean2);
		templist.add(bean3);
		templist.add(bean4);
		templist.add(bean5);
		
		list.addAll(templist);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * listFiles returns null for a plain file or a missing path, so that case returns length(),
	 * which is 0 for a missing path. Directories are summed recursively, and an empty one gives 0.
	 * For example, files of 100 and 300 bytes plus a subfolder holding 50 bytes total 450.
	 */
	public static long getFolderSize(File file){
		File[] files = file.listFiles();
		if(files == null){
			return file.length();
		}
		long size = 0;
		for(File f : files){
			size += getFolderSize(f);
		}
		return size;
	}
	
	/**
	 * Also stores versionCode as a side effect. If the lookup throws, the exception is swallowed
	 * and the previous value of version is returned.
	 */
	private String getVersionName(){
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
			version = packInfo.versionName;
			versionCode = packInfo.versionCode;
		} catch (Exception e) {
		}
		return version;
	}
	private void logoOutUser(){
		MDialog outMialog = new MDialog(ClubSystemSettingActitity.this);
		outMialog.setTitle("退出帐户");
		outMialog.setMessage("您确定要退出吗？");
		outMialog.setConfirm("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the password and QQ openid are nulled. The rest of userInfo is kept and
				// written back through SqlBaseHelper under "user" before the chat login state is
				// reset.
				Constants.userInfo.put("password", null);
				Constants.userInfo.put("qq_openid", null);
				SqlBaseHelper.saveSQLData(Constants.userInfo, "user");
				EaseMobUtils.setNotLoginEase();
				finish();
			}
		});
		outMialog.show();
	}
	
}
