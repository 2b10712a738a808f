/*
 * Hosts the contact list screen. onCreate reads function_type and shareList from the launching
 * intent and checks both the app login and the chat-service login. It then registers a
 * contact-change receiver and builds the title bar before placing a ContactlistFragment. The
 * intent extras reach the fragment through changeFragment, which copies them into the fragment
 * arguments. function_type decides whether the add-friend button shows (only at 0) and whether the
 * contacts permission is requested (at 3). The receiver registered in onCreate refreshes the
 * fragment and is unregistered in onDestroy.
 */
package com.easemob.chatuidemo.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseFragmentActivity;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.PermissionsCheckUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.dialog.YZMPermissionDialog;
import com.renritor.yuzu.widget.XBackTextView;
import com.easemob.chatuidemo.utils.EaseMobUtils;

import java.util.ArrayList;

public class ContactListActivity extends BaseFragmentActivity {

	/**
	 * Assigned only in initView, which is why the receiver checks it for null before refreshing.
	 */
	private ContactlistFragment mContactlistFragment;
	/**
	 * Defaults to 0 when the intent has no "function_type" extra; any non-zero value requires an
	 * app login.
	 */
	private int function_type=0;
	/**
	 * May be null when the extra is missing; it is passed into the fragment arguments unchanged.
	 */
	private ArrayList<String> shareList;
	/**
	 * Kept as a field so onRequestPermissionsResult can close the explanation dialog that
	 * requestPermission opened.
	 */
	private YZMPermissionDialog xYZMDialog;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.yuzu_club_accounts_center);
		function_type=getIntent().getIntExtra("function_type",0);
		shareList=getIntent().getStringArrayListExtra("shareList");
		// A logged-out user in any non-zero mode is sent to the login flow, and onCreate carries
		// on with the remaining steps.
		if(function_type!=0&&!Constants.IsUserLogin()){
			Constants.gotoLogin(ContactListActivity.this);
		}
		// Without a chat-service login it shows a toast, starts a re-login with a null second
		// argument and finishes the activity.
		if(!EaseMobUtils.IsLoginEase()){
			ToastUtil.show(ContactListActivity.this,"请求球友数据失败，请稍后再试！");
			EaseMobUtils.EaseBackLoginByNow(ContactListActivity.this,null);
			ContactListActivity.this.finish();
		}
		registerContactChangeReceiver();
		initView();
	}

	private void registerContactChangeReceiver(){
		mContactBroadcastReceiver = new ContactBroadcastReceiver();
		IntentFilter inf = new IntentFilter("ease.contact.change.action");
		// With priority 4 and abortBroadcast in onReceive, an ordered "ease.contact.change.action"
		// broadcast stops here and does not reach lower-priority receivers.
		inf.setPriority(4);
		registerReceiver(mContactBroadcastReceiver, inf);
	}

	private ContactBroadcastReceiver mContactBroadcastReceiver;

	private class ContactBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(mContactlistFragment != null)
				mContactlistFragment.refresh();
			abortBroadcast();
		}

	}

	@Override
	public void initView() {
		// fm must be set before initFragment below, because changeFragment begins its transaction
		// on it.
		fm = getSupportFragmentManager();
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		ivTitleName.setText("通讯录");
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnRigh.setImageResource(R.drawable.icon_add_friends_wihte);

		if(function_type==0){
			ivTitleBtnRigh.setVisibility(View.VISIBLE);
		}else{
			ivTitleBtnRigh.setVisibility(View.GONE);
		}
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactListActivity.this.finish();
			}
		});
		ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFriendView();
			}
		});
		// Mode 3 asks for READ_CONTACTS, but the list fragment is created and added right after,
		// whatever the permission outcome.
		if(function_type==3){
			checkSelfPermission();
		}
		mContactlistFragment = new ContactlistFragment();
		initFragment(mContactlistFragment);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void addFriendView() {
		startActivity(new Intent(ContactListActivity.this, AddContactActivity.class));
	}

	/**
	 * This public variant adds the transaction to the back stack, so Back pops back to the
	 * previous fragment.
	 */
	public void changeFragment(Fragment fragment) {
		changeFragment(fragment, false);
	}

	public FragmentManager fm;

	/**
	 * Used for the first fragment. With conver set to true there is no back stack entry, so Back
	 * leaves the activity instead of leaving an empty container.
	 */
	public void initFragment(Fragment fragment) {
		changeFragment(fragment, true);
	}

	@Override
	protected void onDestroy() {
		if(mContactBroadcastReceiver != null)
			unregisterReceiver(mContactBroadcastReceiver);
		super.onDestroy();
	}
	private void changeFragment(Fragment fragment, boolean conver) {
		FragmentTransaction transaction = fm.beginTransaction();
		// Arguments are filled only when the fragment has none; a fragment that already carries a
		// bundle keeps it, and the extras are not merged in.
		if(fragment.getArguments() == null) {
			Bundle data = new Bundle();
			data.putInt("function_type", function_type);
			data.putStringArrayList("shareList",shareList);
			fragment.setArguments(data);
		}
		transaction.replace(R.id.fragment_content, fragment);
		if (!conver)
			transaction.addToBackStack(null);
		// commitAllowingStateLoss lets the replace go through even after state has been saved, but
		// the change is then not kept if the activity is restored.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Request code 110 links the requestPermissions call in requestPermission to the branch in
	 * onRequestPermissionsResult.
	 */
	private static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 110;

	/**
	 * Returns true below API 23, where permissions are granted at install, or when READ_CONTACTS
	 * is already held. Otherwise it starts a request and returns false.
	 */
	private boolean checkSelfPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!PermissionsCheckUtils.getInstance().checkSelfPermission(this, Manifest.permission.READ_CONTACTS)) {
				requestPermission(Manifest.permission.READ_CONTACTS, getString(R.string.mis_permission_rationale_contacts),
						REQUEST_STORAGE_WRITE_ACCESS_PERMISSION);
				return false;
			}
		}
		return true;
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void requestPermission(final String permission, String rationale, final int requestCode) {
		xYZMDialog=new YZMPermissionDialog(ContactListActivity.this);
		xYZMDialog.setTitle("联系人权限说明");
		xYZMDialog.setMessage(Html.fromHtml("中羽联需要获取(<font color='#0aB090'>访问联系人</font>)的权限，以保证活动数据正常获取！"));
		xYZMDialog.showButtonLine(false);
		xYZMDialog.show();
		requestPermissions(new String[]{permission}, requestCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// For this request code the dialog is closed whether or not the permission was granted;
		// any other code goes to the superclass.
		if (requestCode == REQUEST_STORAGE_WRITE_ACCESS_PERMISSION) {
			try {
				if(xYZMDialog != null && xYZMDialog.isShowing())
					xYZMDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

}
