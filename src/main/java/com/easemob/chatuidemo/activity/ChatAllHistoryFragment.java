/*
 * Lists every chat conversation that has a last message, newest first, and opens the matching
 * screen on tap. refresh rebuilds conversations from the chat manager and sorts it. It runs on
 * resume, on a forwarded new intent and after a late login. It also runs on each new-message
 * broadcast, but only once the host activity has called easeRegisterListener; onDestroy
 * unregisters that receiver. System accounts open SystemNoticeActivity, dazhaohu opens
 * NotificationActivity, and groups and single chats open ChatActivity.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.notification.NotificationActivity;
import com.renritor.yuzu.inter.EaseBackLoginListener;
import com.easemob.chatuidemo.receiver.LocalBroadcastActions;
import com.easemob.chatuidemo.utils.EaseMobUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * All conversations of the logged-in player, newest first, with their unread counts. A tap opens
 * the conversation; system accounts open the notice list.
 */
public class ChatAllHistoryFragment extends Fragment {

	private ListView listView;
	private final List<EMConversation> conversations = new ArrayList<EMConversation>();
	private ConversationAdapter adapter;
	/**
	 * The activity is kept so onDestroy unregisters from the same one the receiver was registered
	 * on.
	 */
	private Activity registeredActivity;
	private BroadcastReceiver newMessageReceiver;

	/**
	 * Refreshes the list whenever a new message is broadcast while the activity lives.
	 */
	public void easeRegisterListener(Activity activity) {
		registeredActivity = activity;
		newMessageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refresh();
			}
		};
		IntentFilter filter = new IntentFilter(LocalBroadcastActions.NewMessageBroadcastAction);
		// For an ordered broadcast, receivers run from high to low priority, so 3 sets this list's
		// turn among other receivers of the action.
		filter.setPriority(3);
		// The receiver is registered on the activity, so this can be called before onCreateView.
		// Until the adapter exists, refresh ignores the broadcasts.
		activity.registerReceiver(newMessageReceiver, filter);
	}

	/**
	 * The host forwards its own onNewIntent here; the intent itself is not read.
	 */
	public void onNewIntent(Intent intent) {
		refresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.yuzu_ease_chat_history, container, false);
		listView = (ListView) view.findViewById(R.id.listview);
		adapter = new ConversationAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				openConversation(conversations.get(position));
			}
		});
		// When the SDK is not logged in, a login starts and the list is filled on success. A
		// failed login is silent, and the list keeps whatever onResume loaded.
		if (!EaseMobUtils.IsLoginEase()) {
			EaseMobUtils.EaseBackLoginByNow(getActivity(), new EaseBackLoginListener() {
				@Override
				public void onSuccess() {
					// The fragment may be detached when login finishes; with no activity there is
					// no UI thread to post to.
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								refresh();
							}
						});
					}
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, String message) {
				}
			});
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onDestroy() {
		// Both stay null when easeRegisterListener was never called; then nothing is unregistered.
		if (registeredActivity != null && newMessageReceiver != null) {
			registeredActivity.unregisterReceiver(newMessageReceiver);
			newMessageReceiver = null;
		}
		super.onDestroy();
	}

	private void refresh() {
		// A broadcast or a login can arrive before onCreateView; without an adapter there is no
		// list to fill.
		if (adapter == null) {
			return;
		}
		conversations.clear();
		for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
			// Conversations without a last message are dropped. The comparator, openConversation
			// and getView can therefore call getLastMessage without null checks.
			if (conversation.getLastMessage() != null) {
				conversations.add(conversation);
			}
		}
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation lhs, EMConversation rhs) {
				// The operands are swapped to sort newest first. For example, with lhs at time 100
				// and rhs at 200, Long.compare(200, 100) is positive, so the conversation at 200
				// is placed first.
				return Long.compare(rhs.getLastMessage().getMsgTime(), lhs.getLastMessage().getMsgTime());
			}
		});
		adapter.notifyDataSetChanged();
	}

	private void openConversation(EMConversation conversation) {
		String id = conversation.conversationId();
		Intent intent = new Intent();
		// System accounts are checked before dazhaohu and before the chat type, and the chat type
		// is taken from the last message.
		if (EaseMobUtils.isSystemAccount(id)) {
			intent.setClass(getActivity(), SystemNoticeActivity.class);
			intent.putExtra("userId", id);
		} else if (EaseMobUtils.dazhaohu.equals(id)) {
			intent.setClass(getActivity(), NotificationActivity.class);
		} else if (conversation.getLastMessage().getChatType() == EMMessage.ChatType.GroupChat) {
			intent.setClass(getActivity(), ChatActivity.class);
			intent.putExtra("chatType", 2);
			intent.putExtra("groupId", id);
		} else {
			intent.setClass(getActivity(), ChatActivity.class);
			intent.putExtra("userId", id);
		}
		startActivity(intent);
	}

	private class ConversationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public EMConversation getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.yuzu_ease_chat_history_item, parent, false);
			}
			TextView name = (TextView) convertView.findViewById(R.id.chat_history_name);
			TextView message = (TextView) convertView.findViewById(R.id.chat_history_message);
			TextView time = (TextView) convertView.findViewById(R.id.chat_history_time);
			TextView unread = (TextView) convertView.findViewById(R.id.chat_history_unread);
			EMConversation conversation = getItem(position);
			EMMessage last = conversation.getLastMessage();
			String id = conversation.conversationId();
			// ease_xitong and dazhaohu get fixed titles; every other row starts with its raw
			// conversation id.
			name.setText(EaseMobUtils.ease_xitong.equals(id) ? "系统消息" : EaseMobUtils.dazhaohu.equals(id) ? "打招呼" : id);
			// Names are looked up only for single chats with ordinary accounts; group rows keep
			// the group id.
			if (last.getChatType() == EMMessage.ChatType.Chat && !EaseMobUtils.isSystemAccount(id) && !EaseMobUtils.dazhaohu.equals(id)) {
				EaseMobUtils.showUserInfo(conversation.conversationId(), name);
			}
			message.setText(last.getBody() instanceof EMTextMessageBody
					? EaseMobUtils.yaoQing(((EMTextMessageBody) last.getBody()).getMessage()) : "");
			time.setText(DateUtils.getTimestampString(new Date(last.getMsgTime())));
			int count = conversation.getUnreadMsgCount();
			unread.setText(String.valueOf(count));
			// The badge hides at zero, so a reused row never shows another row's count.
			unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
