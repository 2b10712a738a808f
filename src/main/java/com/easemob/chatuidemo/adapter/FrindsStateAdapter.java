/*
 * Lists the messages of one chat conversation as feed entries, each with a fixed coloured heading,
 * the text digest and a timestamp. The constructor fetches the conversation for the given username
 * from the chat client, keeps its messages and marks them all read. Tapping an entry's text reads
 * its "type" and "id" attributes. A "movement" type opens the event detail screen. A "url" type
 * builds an encoded login token and opens the id as a web link with the token inserted.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.event.EventDetailActivity;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.pay.Base64;
import com.renritor.yuzu.request.MNativeRequest;
import com.renritor.yuzu.util.Constants;
import com.easemob.chatuidemo.utils.EaseMobUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

import org.bson.BSON;
import org.bson.BasicBSONObject;

public class FrindsStateAdapter extends MBaseAdapter {

	private LayoutInflater inflater;
	private EMConversation conversation;
	private ArrayList<EMMessage> messages;
	private Context context;

	public FrindsStateAdapter(Context context, String usename) {
		this.context = context;
		inflater = LayoutInflater.from(context);

		this.conversation = EMClient.getInstance().chatManager()
				.getConversation(usename);
		// No conversation for the username leaves messages null, so getCount reports 0 and getItem
		// returns null.
		if (conversation != null) {
			this.messages = (ArrayList<EMMessage>) conversation
					.getAllMessages();
			// Marking read happens once, as a side effect of building the adapter, not when rows
			// are shown.
			conversation.markAllMessagesAsRead();
		}
	}

	@Override
	public int getCount() {
		if (messages != null) {
			return messages.size();
		}
		return 0;
	}

	public EMConversation getEMConversation() {
		return this.conversation;
	}

	@Override
	public EMMessage getItem(int position) {
		if (messages != null) {
			return messages.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.yuzu_ease_friends_state_item, null);
			holder.state_content_text = (TextView) convertView
					.findViewById(R.id.state_content_text);
			holder.state_content_time = (TextView) convertView
					.findViewById(R.id.state_content_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listener created below for this row can use it.
		final EMMessage lastMessage = messages.get(position);

		String message = getMessageDigest(lastMessage, (context));

		// The digest is appended into an HTML string, so any markup in the message text is also
		// interpreted by Html.fromHtml.
		holder.state_content_text.setText(Html
				.fromHtml("<font color='#0ab090'>好友动态</font><br/>&nbsp;&nbsp;"
						+ message));
		holder.state_content_time.setText(DateUtils.getTimestampString(new Date(
				lastMessage.getMsgTime())));
		holder.state_content_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onItemOnclick(lastMessage);

			}
		});
		return convertView;
	}

	private void onItemOnclick(EMMessage lastMessage) {

		String id = null;
		String type = null;
		// Any exception while reading attributes is swallowed; if it happens before type is set,
		// type stays null and the tap does nothing.
		try {
			id = lastMessage.getStringAttribute("id");
			type = lastMessage.getStringAttribute("type");
			lastMessage.getStringAttribute("title");

		} catch (Exception e) {
		}
		if (type != null) {

			if (type.equals("movement")) {
				Intent intent = new Intent();
				intent.setClass(context, EventDetailActivity.class);
				intent.putExtra("movement_id", id);
				context.startActivity(intent);

			} else if (type.equals("url")) {
				// 打开活动地址
				if (Constants.userInfo != null) {
					BasicBSONObject jsonObject = new BasicBSONObject();
					jsonObject.put("phone",
							Constants.userInfo.getString("phone"));
					jsonObject.put("password",
							Constants.userInfo.getString("password"));
					jsonObject.put("source", "android");
					jsonObject.put("imei", Constants.systemId);
					jsonObject.put("version", Constants.version);
					// The login fields are BSON-encoded, passed through MNativeRequest.encodeData,
					// then Base64-encoded; the result replaces every "[%token%]" in the id, which
					// here serves as the link.
					byte[] bson = BSON.encode(jsonObject);
					String token = Base64.encode(MNativeRequest
							.encodeData(bson));
					Constants.gotoOpenWeb(context,
							id.replace("[%token%]", token), 3, null);
				}
			}
		}
	}

	class ViewHolder {
		TextView state_content_text;
		TextView state_content_time;
	}

	/**
	 * 获取消息的文本内容
	 * 
	 * @param message
	 * @param context
	 * @return
	 */
	private String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		// Only text messages yield a digest, via EaseMobUtils.yaoQing on the body text; any other
		// type prints an error and returns an empty string, so the row shows just the heading.
		switch (message.getType()) {
		case TXT: {

			digest = EaseMobUtils
					.yaoQing(((EMTextMessageBody) message.getBody())
							.getMessage());

			break;
		}

		default:
			System.err.println("error, unknow type");
			return "";
		}

		return digest;
	}
}
