/*
 * Runs a feedback chat over the Umeng feedback SDK, listing the default conversation's replies
 * through ReplyAdapter. initView creates the FeedbackAgent, turns off feedback push, uploads the
 * logged-in user's phone and gender, and wires send, back and pull-to-refresh. It then performs
 * the first sync once the adapter is attached. Each sync passes the conversation the listener,
 * whose callbacks stop the spinner, redraw the list, scroll to the newest reply and clear
 * notifications.
 */
package com.renritor.yuzu.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ReplyAdapter;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;
import com.renritor.yuzu.widget.XBackTextView;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMengFeedBack extends FragmentActivity {

	FeedbackAgent agent = null;
	private ListView mListView;
	private ReplyAdapter adapter = null;
	private EditText inputEdit;
	private Button sendBtn;
	private XBackTextView umeng_fb_back;
	Conversation mComversation;
	NotificationManager nManager = null;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_feedback_main);

		initView();
	}

	private void initView() {
		agent = new FeedbackAgent(this);
		// The adapter and the send handler share this conversation, so replies added to it appear
		// in the list.
		mComversation = agent.getDefaultConversation();
		agent.closeFeedbackPush();
		nManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

		setFeedbackUserInfo();
		mListView = (ListView) findViewById(R.id.fb_reply_list);
		sendBtn = (Button) findViewById(R.id.fb_send_btn);
		umeng_fb_back =(XBackTextView)findViewById(R.id.umeng_fb_back);
		umeng_fb_back.setImageResource(R.drawable.top_icon_back);
		inputEdit = (EditText) findViewById(R.id.fb_send_content);
		umeng_fb_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String contString = inputEdit.getText().toString();
				// The input is cleared before the check, so whitespace-only text is thrown away
				// and the toast is shown.
				inputEdit.getEditableText().clear();
				if (!TextUtils.isEmpty(contString.trim())) {
					// The reply is added locally and shown at once; the following sync then passes
					// the conversation to the SDK.
					mComversation.addUserReply(contString);
					adapter.notifyDataSetChanged();
					scrollToBottom();
					sync();
				} else {
					ToastUtil.show(UMengFeedBack.this, "至少填点内容吧！");
				}
			}
		});
		
		mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.fb_reply_refresh);  
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				sync();
			}
		});
		
		// The adapter must exist before the first sync, because the listener's refreshData calls
		// notifyDataSetChanged on it.
		adapter = new ReplyAdapter(UMengFeedBack.this, mComversation);
		mListView.setAdapter(adapter);
		sync();
	}

	private void sync() {
		mComversation.sync(listener);
		agent.sync();
	}

	private void scrollToBottom() {
		mListView.smoothScrollToPosition(mListView.getCount() - 1);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	SyncListener listener = new SyncListener() {
		@Override
		public void onSendUserReply(List<Reply> replyList) {
			refreshData();
		}
		@Override
		public void onReceiveDevReply(List<Reply> replyList) {
		    refreshData();
		}
	};

	private void setFeedbackUserInfo() {
	    // Proceeds only for a logged-in user with a phone; otherwise no contact details are set.
	    if(Constants.userInfo==null || Constants.userInfo.getString("phone")==null){
	        return;
	    }
		UserInfo info = agent.getUserInfo();
		if (info == null) {
			info = new UserInfo();
		}
		// Existing contact entries are kept, and only "phone" is overwritten.
		Map<String, String> contact = info.getContact();
		if (contact == null) {
			contact = new HashMap<String, String>();
		}
		contact.put("phone", Constants.userInfo.getString("phone"));
		info.setContact(contact);
		info.setAgeGroup(1);
		// The gender is "female" only when a "sex" field equals "女"; a missing field or any other
		// value gives "male".
		info.setGender((Constants.userInfo.containsField("sex")&&Constants.userInfo.getString("sex").equals("女"))?"female":"male");
		agent.setUserInfo(info);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The upload runs on a new thread instead of the UI thread.
				agent.updateUserInfo();
			}
		}).start();
	}

	private void refreshData(){
		mSwipeRefreshLayout.endReFreshingOrLoading(false);
		adapter.notifyDataSetChanged();
		scrollToBottom();
		// cancelAll removes every notification this app has posted, not only feedback ones.
		nManager.cancelAll();
	}
}
