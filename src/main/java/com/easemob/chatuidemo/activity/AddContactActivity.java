/*
 * Lets the user type a user id and adds it as a chat contact through the EMClient contact manager.
 * Only when that call does not throw is the contact also stored in two places: the UserDao table
 * and the EaseMobUtils contacts. An ordered broadcast on easeContactChangeAction then tells
 * listening lists to reload, and the screen closes.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.EaseMobUtils;
import com.hyphenate.chat.EMClient;

import java.util.Collections;

/**
 * Adds a player, by user id, to the chat contacts; the contact lists are told to refresh.
 */
public class AddContactActivity extends EBaseActivity {

	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_ease_add_contact);
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		editText = (EditText) findViewById(R.id.edit_note);
		Button addButton = (Button) findViewById(R.id.btn_add);
		ivTitleName.setText("添加好友");
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// trim() makes an id of only spaces count as empty, so it is rejected below.
				addContact(editText.getText().toString().trim());
			}
		});
	}

	private void addContact(String userId) {
		if (userId.length() == 0) {
			ToastUtil.show(this, "请输入用户名！");
			return;
		}
		// A throwing request shows a toast and returns before anything is stored locally. Local
		// lists therefore only gain ids the SDK call took without error.
		try {
			EMClient.getInstance().contactManager().addContact(userId, "加个好友吧！");
		} catch (Exception e) {
			ToastUtil.show(this, "添加失败，请稍后再试！");
			return;
		}
		User user = new User();
		user.setUsername(userId);
		// The header is set to an empty string, not null, and no nickname is set.
		// ContactlistFragment then falls back to the cached name or to the id.
		user.setHeader("");
		new UserDao(this).saveContactList(Collections.singletonList(user));
		EaseMobUtils.saveSingleContact(userId, user);
		Intent intent = new Intent(EaseMobUtils.easeContactChangeAction);
		// With the package set, only receivers in this app get the broadcast.
		intent.setPackage(getPackageName());
		sendOrderedBroadcast(intent, null);
		ToastUtil.show(this, "已添加好友！");
		finish();
	}
}
