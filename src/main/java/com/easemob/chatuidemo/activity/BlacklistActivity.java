/*
 * Lists the user names the chat SDK reports as blocked and lets one be unblocked after a confirm
 * dialog. blacklist is the adapter's own backing list. showBlacklist refills it in place and
 * notifies the adapter; it runs on create and again after every removal attempt.
 */
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.MDialog;
import com.renritor.yuzu.widget.XBackTextView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

/**
 * The players this user blocked. A tap asks whether to take the player off the list.
 */
public class BlacklistActivity extends EBaseActivity {

	private ListView listView;
	/**
	 * Final and shared with the ArrayAdapter. Assigning a new list here would leave the adapter
	 * showing the old one.
	 */
	private final List<String> blacklist = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_ease_blacklist);
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		listView = (ListView) findViewById(R.id.listview);
		ivTitleName.setText("黑名单");
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, blacklist);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes blacklist directly because the list has no header rows.
				askRemove(blacklist.get(position));
			}
		});
		showBlacklist();
	}

	private void showBlacklist() {
		blacklist.clear();
		blacklist.addAll(EMClient.getInstance().contactManager().getBlackListUsernames());
		adapter.notifyDataSetChanged();
	}

	private void askRemove(final String username) {
		final MDialog dialog = new MDialog(this);
		dialog.setTitle("移出黑名单");
		dialog.setMessage("确定把 " + username + " 移出黑名单吗？");
		dialog.setConfirm("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes first, so a failed removal leaves only the toast on screen.
				dialog.dismiss();
				try {
					EMClient.getInstance().contactManager().removeUserFromBlackList(username);
				} catch (HyphenateException e) {
					ToastUtil.show(BlacklistActivity.this, "移出失败，请稍后再试！");
				}
				// The list reloads from the SDK whether or not the removal threw, so it always
				// reflects what the SDK now holds.
				showBlacklist();
			}
		});
		dialog.show();
	}
}
