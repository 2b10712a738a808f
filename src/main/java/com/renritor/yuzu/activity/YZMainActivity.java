/*
 * Hosts the main screen inside a sliding menu with a left and a right panel. onCreate first builds
 * the menu and its left fragment; initView then adds the right fragment and shows the movement
 * view as content. Picks in the left fragment reach leftFragmentListener, which either swaps the
 * center content among views built once and reused, or starts another activity, often the login
 * screen. The chat item may first log in to the chat service in the background behind a shared
 * progress dialog.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.renritor.yuzu.R;
import com.renritor.yuzu.fragment.MainLeftFragment;
import com.renritor.yuzu.fragment.MainRightFragment;
import com.renritor.yuzu.inter.EaseBackLoginListener;
import com.renritor.yuzu.request.DBSQLiteOpenHelper;
import com.renritor.yuzu.slide.SlidingMenu;
import com.renritor.yuzu.util.CacheUtils;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ResourceUtil;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.CenterContentView;
import com.renritor.yuzu.view.MProgressBar;
import com.renritor.yuzu.view.MainClubMyAddJoinView;
import com.renritor.yuzu.view.MainEaseMobView;
import com.renritor.yuzu.view.MainMoveMentView;
import com.renritor.yuzu.view.MainMyCenterView;
import com.renritor.yuzu.view.MainSystemSettingView;
import com.easemob.chatuidemo.utils.EaseMobUtils;

/********************
 * @description 主要界面
 ********************/
public class YZMainActivity extends BaseSlidingFragmentActivity {
	public LayoutInflater inflater = null;
	private MainMoveMentView mainView = null;
	private MainMyCenterView myCenter = null;
	private MainSystemSettingView settingView = null;
	private MainClubMyAddJoinView myAddJoin = null;
	private MainEaseMobView EaseMObView = null;

	protected SlidingMenu mSlidingMenu;
	private MainLeftFragment mLeftFragment;
	private MainRightFragment mRightFragment;

	private MProgressBar mBar = null;
	/**
	 * curMenu is the item whose content is showing, with 0 being the movement view. lastCurMenu
	 * holds the previous item, so showContentView can tell a repeat pick from a change.
	 */
	private int lastCurMenu = 0,curMenu = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater();
		CacheUtils.clearData();
		// While this activity is in front, the hardware volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Must come before initView, which uses mSlidingMenu and mLeftFragment as assigned here.
		initSlidingMenu();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mainView is built in initView during onCreate, so it exists here. The chat and settings
		// views exist only after their items have been picked once.
		mainView.onResume();
		if (EaseMObView != null)
			EaseMObView.onResume();
      if(settingView != null)
       {
    	  settingView.onResume();
       }
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initView() {

		mSlidingMenu.setSecondaryMenu(R.layout.yuzu_main_right_layout);
		FragmentTransaction mFragementTransaction = getSupportFragmentManager()
				.beginTransaction();
		mRightFragment = new MainRightFragment();
		mFragementTransaction.replace(R.id.main_right_fragment, mRightFragment);
		mFragementTransaction.commit();

		mLeftFragment.setLeftFragmentListener(new leftFragmentListener());

		if (mainView == null)
			mainView = new MainMoveMentView(this);

		mainView.setMainMoveMentViewListener(new MainViewListener());
		// The movement view is the starting content, which matches curMenu's initial 0.
		this.setContentView(mainView.getContentView());
	}

	private void initSlidingMenu() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;

		setBehindContentView(R.layout.yuzu_main_left_layout);
		FragmentTransaction mFragementTransaction = getSupportFragmentManager()
				.beginTransaction();
		mLeftFragment = new MainLeftFragment();
		mFragementTransaction.replace(R.id.main_left_fragment, mLeftFragment);
		mFragementTransaction.commit();

		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setMode(2);
		// Sizes follow the screen width. On a 1080-pixel-wide screen the shadow is 1080/40 = 27
		// pixels and the behind offset is 1080/4 = 270 pixels.
		mSlidingMenu.setShadowWidth(mScreenWidth / 40);
		mSlidingMenu.setBehindOffset(mScreenWidth / 4);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setTouchModeAbove(0);
		mSlidingMenu.setShadowDrawable(R.drawable.slidingmenu_shadow);
		mSlidingMenu.setSecondaryShadowDrawable(R.drawable.right_shadow);
		mSlidingMenu.setFadeEnabled(true);
		mSlidingMenu.setBehindScrollScale(0.333f);
		
	}

	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 100 passes the logo flag and the sign-up count back to the movement view;
		// each is 0 when absent.
		if (resultCode == 100) {
			int logoFlag = data.getIntExtra("logoFlag", 0);
			int personNumber = data.getIntExtra("signUpNumber", 0);
			mainView.moveMentModifyCallBack(logoFlag, personNumber);
		}
		// Results are also passed to the personal-center view, but only while it is the current
		// content.
		if (curMenu == 1 && myCenter != null) {
			myCenter.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void gotoEaseMobView() {
		if (EaseMObView == null) {
			EaseMObView = new MainEaseMobView(this);
		}
		// The listener is reset on every visit. initView runs after the view has become the
		// content.
		EaseMObView.setBackViewListener(new BMainViewListener());
		showContentView(EaseMObView.getContentView());
		EaseMObView.initView();
	}

	class MainViewListener implements MainMoveMentView.MainMoveMentViewListener {
		@Override
		public void OpenMenu(int menuId) {
			// Id 0 opens the left panel and id 2 the right one; other ids do nothing.
			if (menuId == 0) {
				mSlidingMenu.showMenu();
			} else if (menuId == 2) {
				mSlidingMenu.showSecondaryMenu();
			}
		}
	}

	class leftFragmentListener implements
			MainLeftFragment.LeftFragmentListener {
		@Override
		public void CallBack(int flag) {
			// The previous menu is saved first so showContentView can skip the content swap when
			// the same item is picked again. When cases 1 to 3 open a login screen instead,
			// curMenu is put back.
			lastCurMenu = curMenu;
			curMenu = flag;
			Intent intent = null;
			switch (flag) {
			case 0:
				showContentView(null);
				break;
			case 1:
				if (Constants.IsUserLogin()) {
					if (myCenter == null)
						myCenter = new MainMyCenterView(YZMainActivity.this);
					myCenter.setBackMainViewListener(new BMainViewListener());

					showContentView(myCenter.getContentView());

				} else {
					//去登陆窗口
					curMenu = lastCurMenu;
					intent = new Intent();
					intent.putExtra("loginType", 1);
					intent.setClass(YZMainActivity.this, MLoginActivity.class);
					startActivity(intent);
				}
				break;
			// Opens either the account activity or the login screen; this case changes no content
			// view.
			case 5: // 我办的会员
				if (Constants.IsUserLogin()) {
					intent = new Intent();
					intent.setClass(YZMainActivity.this,ClubMemberAccountActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent();
					intent.setClass(YZMainActivity.this, MLoginActivity.class);
					startActivity(intent);
				}
				break;
			case 2: // 我参加的会员
				if (Constants.IsUserLogin()) {
					if (myAddJoin == null)
						myAddJoin = new MainClubMyAddJoinView(
								YZMainActivity.this);
					myAddJoin.setBackMainViewListener(new BMainViewListener());

					showContentView(myAddJoin.getContentView());
				} else {
					curMenu = lastCurMenu;
					intent = new Intent();
					intent.putExtra("loginType", 1);
					intent.setClass(YZMainActivity.this, MLoginActivity.class);
					startActivity(intent);
				}
				break;
			// There are three paths. Without an app login, the login screen opens. With an
			// existing chat login, the chat view shows at once. Otherwise a background chat login
			// starts, and MEaseBackLoginListener shows the view if it succeeds.
			case 3: // 聊天
				if(Constants.IsUserLogin() == false)
				{
					curMenu = lastCurMenu;
					intent = new Intent();
					intent.putExtra("loginFlag", 1);
					intent.setClass(YZMainActivity.this, MLoginActivity.class);
					startActivity(intent);
				}
				else if (EaseMobUtils.IsLoginEase()) {
					gotoEaseMobView();
				} else {
					showProgressBar();
					EaseMobUtils.EaseBackLoginByNow(YZMainActivity.this,new MEaseBackLoginListener());
				}
				break;
			// Settings need no login. The settings view also receives the left fragment.
			case 4: // 系统设置
				if (settingView == null)
					settingView = new MainSystemSettingView(
							YZMainActivity.this);
				settingView.setLeftFragment(mLeftFragment);
				settingView.setBackMainViewListener(new BMainViewListener());

				showContentView(settingView.getContentView());
				break;
			default:
				break;
			}
		}
	}
	/**
	 * A repeat pick skips the swap. For example, choosing item 4 twice leaves lastCurMenu and
	 * curMenu both at 4, so only the panel closes. In every case the menu slides back to show the
	 * content.
	 */
	private void showContentView(View view){
		if(lastCurMenu != curMenu){
			if(view == null)
				setContentView(mainView.getContentView());
			else
				setContentView(view);
		} 
		mSlidingMenu.showContent(true);
	}
	
	public void showProgressBar(){
		// Posted to the UI thread so that worker callbacks can call it. The dialog is made once
		// and reused, and it is not shown if the activity is finishing or the dialog is already
		// up.
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(mBar == null)
					mBar = new MProgressBar(YZMainActivity.this);
				mBar.setMessage(ResourceUtil.getString(YZMainActivity.this, R.string.loading));
				if(!YZMainActivity.this.isFinishing()&&mBar.isShowing()==false)
					mBar.show();
			}
		});
	}
	/**
	 * Same as the no-argument form, but it shows the caller's message instead of the loading
	 * string.
	 */
	public void showProgressBar(final String text){
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(mBar == null)
					mBar = new MProgressBar(YZMainActivity.this);
				mBar.setMessage(text);
				
				if(!YZMainActivity.this.isFinishing()&&mBar.isShowing()==false)
					mBar.show();
			}
		});
	}
	public void hiddenProgressBar(){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mBar!=null){
					mBar.dismiss();
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		hiddenProgressBar();
		if(EaseMObView!=null){
			EaseMObView.onDestroy();
		}
		if(mainView!=null){
			mainView.onDestroy();
		}
		// Closes the shared database helper and the chat session when the main screen is
		// destroyed.
		DBSQLiteOpenHelper.getInstance(this).closeDB();
		EaseMobUtils.closeApp(this,true);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The chat view sees each key first; the result of the default handling is what gets
		// returned.
		if(EaseMObView!=null){
			EaseMObView.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	class BMainViewListener implements CenterContentView.BackMainViewListener{
		@Override
		public void BackMainView() {
			mSlidingMenu.showMenu();
		}
	}
	
	class MEaseBackLoginListener implements EaseBackLoginListener{
		@Override
		public void onSuccess() {
			hiddenProgressBar();
			// Login state is checked again before chat is shown, and the view is built on the UI
			// thread. If the check fails, the network toast is shown instead.
			if (EaseMobUtils.IsLoginEase()) {
				YZMainActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						gotoEaseMobView();
					}
				});
			}else{
				ToastUtil.show(YZMainActivity.this,"登陆聊天服务器失败，请检查你的网络");
			}
		}

		@Override
		public void onError(int code, String message) {
			ToastUtil.show( YZMainActivity.this,"登陆聊天服务器失败，请检查你的网络");
			hiddenProgressBar();
		}
		@Override
		public void onProgress(int progress, String status) {
		}
	};
	
	/**
	 * New intents reach the chat view only after it has been built.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(EaseMObView!=null){
			EaseMObView.onNewIntent(intent);;
		}
		
	}
}
