/*
 * Lists the groups from the chat SDK's group manager and, on a tap, either opens that group's chat
 * or shares into it. showGroups rebuilds groups and the adapter's strings together, so a row
 * position indexes both. If the SDK is not logged in, the list is filled only after a successful
 * login; a failed login leaves it empty.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.inter.EaseBackLoginListener;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;
import com.easemob.chatuidemo.utils.EaseMobUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's groups. A tap opens the group chat; when the screen was opened to share
 * ("shareList": url, title, intro, cover), the tap sends the title and url to that group instead.
 */
public class GroupsActivity extends EBaseActivity {

	private ListView listView;
	private ArrayList<String> shareList;
	private final List<EMGroup> groups = new ArrayList<EMGroup>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_ease_groups);
		shareList = getIntent().getStringArrayListExtra("shareList");
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		listView = (ListView) findViewById(R.id.listview);
		ivTitleName.setText("球友群");
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openGroup(groups.get(position).getGroupId());
			}
		});
		if (!EaseMobUtils.IsLoginEase()) {
			EaseMobUtils.EaseBackLoginByNow(this, new EaseBackLoginListener() {
				@Override
				public void onSuccess() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showGroups();
						}
					});
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, String message) {
				}
			});
		} else {
			showGroups();
		}
	}

	private void showGroups() {
		groups.clear();
		// groups is replaced wholesale to stay aligned with the adapter rows built below.
		groups.addAll(EMClient.getInstance().groupManager().getAllGroups());
		adapter.clear();
		for (EMGroup group : groups) {
			// Each row shows the group name followed by its member count in full-width
			// parentheses.
			adapter.add(group.getGroupName() + "（" + group.getMemberCount() + "人）");
		}
		adapter.notifyDataSetChanged();
	}

	private void openGroup(String groupId) {
		// Share mode wins over opening the chat. The title (index 1) and url (index 0) are sent as
		// one text.
		if (shareList != null && shareList.size() > 1) {
			EMMessage message = EMMessage.createTxtSendMessage(shareList.get(1) + "\n" + shareList.get(0), groupId);
			// Marked GroupChat so the id is sent to as a group rather than a user.
			message.setChatType(EMMessage.ChatType.GroupChat);
			EaseMobUtils.setOtherMessage(message);
			EMClient.getInstance().chatManager().sendMessage(message);
			ToastUtil.show(this, "分享成功！");
			finish();
			// The return skips the chat intent, so sharing never opens the group chat.
			return;
		}
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("chatType", 2);
		intent.putExtra("groupId", groupId);
		startActivity(intent);
	}
}
