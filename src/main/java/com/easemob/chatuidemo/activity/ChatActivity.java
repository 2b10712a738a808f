/*
 * Shows and sends text messages for one conversation, either a single chat or a group chat chosen
 * by the chatType extra. refresh is the one place the list is rebuilt: it reloads the
 * conversation, marks it read and scrolls to the end. It is called after a late login, after each
 * send, on resume, and when the listener sees an incoming message for this conversation. The
 * listener is given to DemoHXSDKHelper in onResume, and that helper's onStop is called in onStop.
 */
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.inter.EaseBackLoginListener;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;
import com.easemob.chatuidemo.utils.DemoHXSDKHelper;
import com.easemob.chatuidemo.utils.EaseMobUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The messages with one player ("userId") or, with "chatType" 2, with a group ("groupId"). Opening
 * or refreshing the screen marks the conversation read; the box at the bottom sends a text message.
 */
public class ChatActivity extends EBaseActivity {

	private ListView listView;
	private EditText editText;
	private Button sendButton;

	private int chatType;
	private String toChatId;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_ease_chat);
		// Any value other than 2 is treated as a single chat; 1 applies when the extra is absent.
		chatType = getIntent().getIntExtra("chatType", 1);
		// The id is read from groupId for groups and from userId otherwise. It is both the
		// conversation id and the message recipient.
		toChatId = getIntent().getStringExtra(chatType == 2 ? "groupId" : "userId");
		// With no id there is nothing to show, so the screen closes before any view is set up.
		if (TextUtils.isEmpty(toChatId)) {
			finish();
			return;
		}
		initView();
		if (!EaseMobUtils.IsLoginEase()) {
			showProgressBar();
			EaseMobUtils.EaseBackLoginByNow(this, new EaseBackLoginListener() {
				@Override
				public void onSuccess() {
					hiddenProgressBar();
					// refresh touches views, so it is posted to the UI thread from the login
					// callback.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							refresh();
						}
					});
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, String message) {
					hiddenProgressBar();
					ToastUtil.show(ChatActivity.this, "登录失败，请重试！");
				}
			});
		} else {
			refresh();
		}
	}

	private void initView() {
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		listView = (ListView) findViewById(R.id.listview);
		editText = (EditText) findViewById(R.id.et_sendmessage);
		sendButton = (Button) findViewById(R.id.btn_send);

		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// nickname is read only when userName is null, not when it is an empty string.
		String name = getIntent().getStringExtra("userName");
		if (name == null) {
			name = getIntent().getStringExtra("nickname");
		}
		// Groups get a fixed title. Otherwise the name from the intent is used; only when it is
		// empty is the raw id shown, which showUserInfo may then replace.
		if (chatType == 2) {
			ivTitleName.setText("球友群");
		} else if (!TextUtils.isEmpty(name)) {
			ivTitleName.setText(name);
		} else {
			ivTitleName.setText(toChatId);
			EaseMobUtils.showUserInfo(toChatId, ivTitleName);
		}
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText(editText.getText().toString().trim());
			}
		});
	}

	private void sendText(String content) {
		// Empty input, after the caller's trim, sends nothing and leaves the box untouched.
		if (content.length() == 0) {
			return;
		}
		// Text rejected by isCanSendOut stays in the box so it can be edited.
		if (!EaseMobUtils.isCanSendOut(content)) {
			ToastUtil.show(this, "消息含有敏感词，不能发送！");
			return;
		}
		EMMessage message = EMMessage.createTxtSendMessage(content, toChatId);
		// Group messages must be marked GroupChat before sending. dealEaseMobKey runs only for
		// group messages.
		if (chatType == 2) {
			message.setChatType(EMMessage.ChatType.GroupChat);
			EaseMobUtils.dealEaseMobKey(content, toChatId);
		}
		EaseMobUtils.setOtherMessage(message);
		// Only failure is reported. The toast is posted with runOnUiThread because the callback
		// need not arrive on the UI thread.
		message.setMessageStatusCallback(new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.show(ChatActivity.this, "发送失败！");
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// The box is cleared and the list refreshed right after sendMessage, without waiting for
		// the status callback.
		EMClient.getInstance().chatManager().sendMessage(message);
		editText.setText("");
		refresh();
	}

	/**
	 * Shows this conversation's messages and marks them read.
	 */
	private void refresh() {
		// The list is cleared first, so a conversation that does not exist yet shows an empty
		// list.
		messages.clear();
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatId);
		if (conversation != null) {
			conversation.markAllMessagesAsRead();
			messages.addAll(conversation.getAllMessages());
		}
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message. The size check avoids selecting -1 on an empty list.
		if (messages.size() > 0) {
			listView.setSelection(messages.size() - 1);
		}
	}

	private final EMMessageListener messageListener = new EMMessageListener() {
		@Override
		public void onMessageReceived(List<EMMessage> list) {
			for (EMMessage message : list) {
				// Group messages are matched by their recipient (the group id), single-chat
				// messages by their sender.
				String id = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
				if (toChatId.equals(id)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							refresh();
						}
					});
					// One matching message is enough, because refresh reloads the whole
					// conversation.
					return;
				}
			}
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> list) {
		}

		@Override
		public void onMessageRead(List<EMMessage> list) {
		}

		@Override
		public void onMessageDelivered(List<EMMessage> list) {
		}

		@Override
		public void onMessageRecalled(List<EMMessage> list) {
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).onResume(this, messageListener);
		// This refresh also picks up messages that arrived while the screen was not resumed.
		refresh();
	}

	@Override
	protected void onStop() {
		((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).onStop(this);
		super.onStop();
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused; every field is set below, so a reused row never keeps stale text.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.yuzu_ease_chat_item, parent, false);
			}
			TextView name = (TextView) convertView.findViewById(R.id.chat_item_name);
			TextView content = (TextView) convertView.findViewById(R.id.chat_item_content);
			TextView time = (TextView) convertView.findViewById(R.id.chat_item_time);
			EMMessage message = getItem(position);
			String from = message.getFrom();
			// Own messages get a fixed label. Others show the sender id, which showUserInfo may
			// replace with a name.
			if (from != null && from.equals(EMClient.getInstance().getCurrentUser())) {
				name.setText("我");
			} else {
				name.setText(from);
				EaseMobUtils.showUserInfo(from, name);
			}
			if (message.getBody() instanceof EMTextMessageBody) {
				// Only text bodies are shown, passed through yaoQing; any other body gets empty
				// text.
				content.setText(EaseMobUtils.yaoQing(((EMTextMessageBody) message.getBody()).getMessage()));
			} else {
				content.setText("");
			}
			time.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
			return convertView;
		}
	}
}
