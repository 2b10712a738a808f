/*
 * Shows the friends chat-history screen. initView wires the title bar and places a
 * ChatAllHistoryFragment in fragment_container without a back stack entry. The right title button
 * opens ContactListActivity, and intents delivered to the running activity are forwarded to the
 * history fragment.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renritor.yuzu.R;
import com.renritor.yuzu.widget.XBackTextView;

/**
 * 好友
 *
 */
public class EaseMainActivity extends FragmentActivity{

    protected static final String TAG = "MainActivity";
    private ChatAllHistoryFragment chatHistoryFragment;
	private TextView ivTitleName;
	private XBackTextView ivTitleBtnRigh;
	private XBackTextView ivTitleBtnLeft;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
		initView();

    }

	public void initView() {

		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EaseMainActivity.this.finish();
			}
		});
		ivTitleBtnRigh.setImageResource(R.drawable.icon_contact,true);
		ivTitleBtnRigh.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoContactList();
			}
		});
		ivTitleName.setText("我的球友");
		// fm must be set before changeFragment below, because the transaction is begun on it.
		fm = getSupportFragmentManager();
		chatHistoryFragment = new ChatAllHistoryFragment();
		// The fragment is given this activity before it is attached.
		chatHistoryFragment.easeRegisterListener(this);
		changeFragment(chatHistoryFragment, true);
	}

    private FragmentManager fm;

    /**
     * When conver is true, addToBackStack is skipped, so Back closes the activity rather than
     * popping to an empty container. Unlike ContactListActivity, this version sets no fragment
     * arguments.
     */
    private void changeFragment(Fragment fragment, boolean conver) {
        FragmentTransaction transaction = fm.beginTransaction();

        transaction.replace(R.id.fragment_container, fragment);
        if(!conver)
            transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }
	@Override
	public void onNewIntent(Intent intent) {
		// Depends on chatHistoryFragment having been created in onCreate. No setIntent call is
		// made here, so getIntent still returns the first intent.
		chatHistoryFragment.onNewIntent(intent);
	}

	private void gotoContactList(){
		Intent intent=new Intent();
		intent.setClass(this,ContactListActivity.class);
		startActivity(intent);
	}


}
