/*
 * Shows system notices, received as chat messages, in two row layouts chosen by the message's
 * "type" attribute. A "tuwen" message becomes an image-and-article card built from a JSON "list"
 * attribute; any other becomes a plain text row with a timestamp. The caller supplies messages
 * with setMessages and may prepend more with addMessages. Tapping a plain row's text dispatches on
 * "type" to open a screen or web page, or to call the registered SystemNoticeAdapterListener;
 * tapping a card entry forwards its title and url to that listener. getViewTypeCount and
 * getItemViewType keep recycled views matched to the layout their ViewHolder was filled from.
 */
package com.easemob.chatuidemo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubMemberYubiAccountActivity;
import com.renritor.yuzu.activity.attention.AttentionAndFansActivity;
import com.renritor.yuzu.activity.event.EventDetailActivity;
import com.renritor.yuzu.activity.usrsa.UsrsaCenterActivity;
import com.renritor.yuzu.activity.usrsa.UsrsaOrderDetailActivity;
import com.renritor.yuzu.activity.usrsa.UsrsaOrderListActivity;
import com.renritor.yuzu.activity.video.details.VideoShareDetailsActivity;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.pay.Base64;
import com.renritor.yuzu.request.MNativeRequest;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.MLog;
import com.easemob.chatuidemo.utils.EaseMobUtils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.json.JSONArray;
import org.json.JSONObject;

public class SystemNoticeAdapter extends MBaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<EMMessage> messages;
	private Context context;

	/**
	 * Card timestamps show two-digit month and day, then 24-hour hour and minute.
	 */
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

	public SystemNoticeAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		options = ImageLoadUtils.getOptions(
				R.drawable.default_club_logo_length, true,
				ImageScaleType.IN_SAMPLE_INT);
		// Screen width minus whatever Constants.dip2px returns for 40; if that is 120 on a
		// 1080-pixel screen, the width is 960.
		img_size_width = Constants.screenWidth
				- Constants.dip2px(context, 40.0F);
	}

	public void setMessages(ArrayList<EMMessage> messages) {
		this.messages = messages;
	}

	/**
	 * Inserts at the front, ahead of the current messages. It does nothing until setMessages has
	 * given a non-null list, and it changes that list in place.
	 */
	public void addMessages(ArrayList<EMMessage> messages) {
		if (this.messages != null) {
			this.messages.addAll(0, messages);
		}
	}

	@Override
	public int getCount() {
		if (messages != null) {
			return messages.size();
		}
		return 0;
	}

	@Override
	public EMMessage getItem(int position) {
		if (messages != null) {
			return messages.get(position);
		}
		return null;
	}


	/**
	 * Optional; with none set, order taps and card taps do nothing.
	 */
	private SystemNoticeAdapterListener mSystemNoticeAdapterListener;

	/**
	 * 订单相关监听
	 *
	 * @param mSystemNoticeAdapterListener
	 */
	public void setSystemNoticeAdapterListener(
			SystemNoticeAdapterListener mSystemNoticeAdapterListener) {
		this.mSystemNoticeAdapterListener = mSystemNoticeAdapterListener;

	}

	/**
	 * 根据消息类型显示View
	 *
	 * @param lastMessage
	 * @return
	 */
	private View createViewByMessage(EMMessage lastMessage) {
		// Must pick the same layout that getView's holder setup and getItemViewType assume for
		// this type, or the findViewById results would not match.
		String type = lastMessage.getStringAttribute("type", null);
		if (type != null && type.equals("tuwen")) {
			return inflater.inflate(
					R.layout.yuzu_ease_system_notice_item, null);
		} else {
			return inflater.inflate(
					R.layout.yuzu_ease_friends_state_item, null);
		}
	}


	private int img_size_width = 0;

	DisplayImageOptions options;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Read directly; getView is only reached for positions below getCount, which is positive
		// only with a non-null list.
		final EMMessage lastMessage = messages.get(position);
		String type = lastMessage.getStringAttribute("type", null);

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = createViewByMessage(lastMessage);

			if (type != null && type.equals("tuwen")) {
				holder.nt_head_item = (RelativeLayout) convertView
						.findViewById(R.id.nt_head_item);
				holder.nt_head_img = (ImageView) convertView
						.findViewById(R.id.nt_head_img);
				holder.nt_head_text = (TextView) convertView
						.findViewById(R.id.nt_head_text);
				holder.nt_head_list_item = (LinearLayout) convertView
						.findViewById(R.id.nt_head_list_item);
				holder.times_text = (TextView) convertView
						.findViewById(R.id.times_text);
			} else {
				holder.state_content_text = (TextView) convertView
						.findViewById(R.id.state_content_text);
				holder.state_content_time = (TextView) convertView
						.findViewById(R.id.state_content_time);
			}
			convertView.setTag(holder);
		} else {
			// A recycled view has the same view type as this position, because getItemViewType
			// uses the same "tuwen" test, so the holder's fields fit this branch.
			holder = (ViewHolder) convertView.getTag();
		}

		//tuwen
		if (type != null && type.equals("tuwen")) {
			try {
				JSONArray list = lastMessage.getJSONArrayAttribute("list");
				if (list != null) {
					// Cleared first because a recycled card still holds the rows added for its
					// earlier message.
					holder.nt_head_list_item.removeAllViews();
					for (int i = 0, l = list.length(); i < l; i++) {
						JSONObject json = (JSONObject) list.get(i);
						int ish = json.getInt("is_headline");
						// An entry with is_headline 1 fills the header image and title; if several
						// are flagged, the last one wins. Every other entry is added as a small
						// row below.
						if (ish == 1) {
							holder.nt_head_text
									.setText(json.getString("title"));
							ImageLoadUtils.LoadImageByScreenWith(
									json.getString("cover"), holder.nt_head_img,
									0, 20);

							// Click handlers are attached only when the entry has a url; they pass
							// the title and url to the listener through tuWenItemClick.
							if (json.has("url")) {
								String tw_url = json.getString("url");

								holder.nt_head_img
										.setOnClickListener(new tuWenItemClick(
												json.getString("title"), tw_url));

								holder.nt_head_text
										.setOnClickListener(new tuWenItemClick(
												json.getString("title"), tw_url));

							}

						} else {
							View view = inflater.inflate(
									R.layout.yuzu_ease_nt_head_list_item, null);

							ImageView list_item_img = (ImageView) view
									.findViewById(R.id.nt_item_head_view);

							TextView list_item_text = (TextView) view
									.findViewById(R.id.nt_item_head_text);

							ImageLoadUtils.loadImage(ImageLoadUtils
									.getAliLink(json.getString("cover"), 100,
											100), list_item_img);

							list_item_text.setText(json.getString("title"));

							if (json.has("url")) {
								String tw_url = json.getString("url");

								view.setOnClickListener(new tuWenItemClick(
										json.getString("title"), tw_url));
							}

							holder.nt_head_list_item.addView(view);
						}
					}
				}

				// A time of 0 or less leaves the previous text in place.
				long time = lastMessage.getMsgTime();
				if (time > 0) {
					holder.times_text.setText(format.format(time));
				}
			} catch (Exception e) {
				// JSON errors are logged and stop filling the card, so rows added before the error
				// stay shown.
				MLog.e("list", e.toString());
			}
		} else {

			// Guarded because these holder fields are only set for the plain layout.
			if (holder.state_content_text != null) {
				String message = getMessageDigest(lastMessage, (context));

				// The digest is rendered as HTML, so markup in notice text is interpreted.
				holder.state_content_text.setText((Html.fromHtml(message)));
				holder.state_content_time.setText(DateUtils
						.getTimestampString(new Date(lastMessage.getMsgTime())));

				holder.state_content_text
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								onItemOnclick(lastMessage);
							}
						});
			}
		}

		return convertView;
	}

	private void onItemOnclick(EMMessage lastMessage) {

		// Attributes are read with "" defaults, so a missing attribute yields an empty string
		// instead of failing; an empty type makes the tap do nothing.
		lastMessage.getStringAttribute("title", "");
		String id = lastMessage.getStringAttribute("id", "");
		String type = lastMessage.getStringAttribute("type", "");
		String url = lastMessage.getStringAttribute("url", "");

		if (LogE.isLog) {
			LogE.e("wbb", "lastMessage： " + lastMessage.toString());
			LogE.e("wbb", "type： " + type);
		}

		if (!TextUtils.isEmpty(type)) {

			// For example, a message with type "cxs_user_tuikuan_order" and id 42 opens the order
			// detail screen with order_id 42 and viewType 4. The "sh_order", "sh_return" and
			// "apporder" types are passed to the listener along with the message and its id.
			switch (type) {
				case "movement":
					Intent intent = new Intent();
					intent.setClass(context, EventDetailActivity.class);
					intent.putExtra("movement_id", id);
					context.startActivity(intent);
					break;
				case "url":// 打开网页
				case "sh_info":// 打开网页
				openWebUrl(type, url, id);
				break;
			case "sh_order":// 商城订单
			case "sh_return":// 退款订单
			case "apporder"://俱乐部订单
				if (mSystemNoticeAdapterListener != null) {
					mSystemNoticeAdapterListener.onItemOrderClick(type,
							lastMessage, id);
				}
				break;
			case "yubi_log": // 谷币收益通知
				gotoYuBiCenter();
				break;
			case "fans": // 新粉丝消息
				openFansDetail();
				break;
			case "video": // 视频消息
				String video_id = lastMessage.getStringAttribute(
						"video_id", "");
				// A video notice without a video_id is ignored.
				if (video_id != null && !"".equals(video_id)) {
					openVideoDetail(video_id);
				}
				break;
			case "cxs_business_new_order"://商家收到新订单
			case "cxs_business_tuikuan_order"://商家收到退款单
				openUsrsaOrderList();
				break;
			case "cxs_user_tuikuan_order"://用户退款完成
			case "cxs_user_comment_order"://用户订单评论成功
				openUsrsaOrderDetail(id);
				break;
			case "cxs_business_recharge"://虫星桥充值推送
				gotoOpenUsrsa();
				break;

				default:
					break;
			}
		}
	}

	private void openFansDetail() {
		if (Constants.userInfo != null) {
			// Needs a user_id in the stored user info; otherwise no screen opens.
			String _userId2 = Constants.userInfo.getString("user_id");
			if (_userId2 != null) {
				Intent intent = new Intent(context,
						AttentionAndFansActivity.class);
				intent.putExtra("userId", _userId2);
				intent.putExtra("type", 0);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * 打开视频详情页
	 *
	 * @param videoId
	 */
	private void openVideoDetail(String videoId) {
		Intent gotoVideoDetail = new Intent();
		gotoVideoDetail.setClass(context,
				VideoShareDetailsActivity.class);
		gotoVideoDetail.putExtra("video_id", videoId);
		gotoVideoDetail.putExtra("from", "message");
		context.startActivity(gotoVideoDetail);
	}

	/***
	 * 用户打开虫星桥订单列表页面
	 */
	private void openUsrsaOrderList() {
		Intent intent = new Intent();
		intent.setClass(  context,  UsrsaOrderListActivity.class);
		intent.putExtra( "viewType", 0);
		context.startActivity(intent);
	}

	/***
	 * 用户打开虫星桥订单详情页面
	 */
	private void openUsrsaOrderDetail(String orderId) {
		Intent intent = new Intent();
		intent.setClass(  context,  UsrsaOrderDetailActivity.class);
		intent.putExtra( "order_id", orderId);
		intent.putExtra( "viewType",4);
		context.startActivity(intent);
	}

	/***
	 * 商家redirect到 商家侧虫星桥
	 */
	private void gotoOpenUsrsa() {
		Intent intent = new Intent();
		intent.setClass(context, UsrsaCenterActivity.class);
		context.startActivity(intent);
	}


	/**
	 * 打开web
	 *
	 * @param type
	 * @param url
	 * @param id
	 */
	private void openWebUrl(String type, String url, String id) {
		// Nothing opens when Constants.userInfo is null. The token is the login fields
		// BSON-encoded, run through MNativeRequest.encodeData, then Base64-encoded.
		if (Constants.userInfo != null) {
			BasicBSONObject jsonObject = new BasicBSONObject();
			jsonObject.put("phone", Constants.userInfo.getString("phone"));
			jsonObject.put("password",
					Constants.userInfo.getString("password"));
			jsonObject.put("source", "android");
			jsonObject.put("imei", Constants.systemId);
			jsonObject.put("version", Constants.version);
			byte[] bson = BSON.encode(jsonObject);
			String token = Base64.encode(MNativeRequest
					.encodeData(bson));
			// The "sh_info" type opens the url attribute as given, without the token. The "url"
			// type uses the id attribute as the link and replaces each "[%token%]" in it with the
			// token.
			if (type.equals("sh_info")) {
				//根据返回的url直接打开
				Constants.gotoOpenWeb(context, url, 3, null);
			} else {
				Constants.gotoOpenWeb(context,
						id.replace("[%token%]", token), 3, null);
			}
		}
	}

	/**
	 * 谷币详情页
	 */
	private void gotoYuBiCenter() {
		Intent intent = new Intent();
		intent.setClass(context,
				ClubMemberYubiAccountActivity.class);
		intent.putExtra("viewType", 0);
		context.startActivity(intent);
		// Records an analytics event after starting the screen.
		MobclickAgent.onEvent(context, "mob_my_yubi");
	}


	class ViewHolder {
		TextView state_content_text;
		TextView state_content_time;

		RelativeLayout nt_head_item;
		ImageView nt_head_img;
		TextView nt_head_text;
		LinearLayout nt_head_list_item;
		TextView times_text;
	}

	/***
	 * 图文监听
	 *
	 */
	private class tuWenItemClick implements View.OnClickListener {

		/**
		 * Captured per entry when the card is bound, so each handler reports its own entry.
		 */
		private String tuUrl = "";
		private String tuTitle = "";

		public tuWenItemClick(String title, String url) {
			this.tuTitle = title;
			this.tuUrl = url;
		}

		@Override
		public void onClick(View v) {
			if (mSystemNoticeAdapterListener != null) {
				mSystemNoticeAdapterListener.tuWenItemClick(tuTitle, tuUrl);
			}

		}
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
		// Only text messages give a digest, from EaseMobUtils.yaoQing on the body text; other
		// types print an error and give an empty string.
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

	@Override
	public long getItemId(int position) {
		return position;
	}

	/***
	 * 系统消息的类型
	 * tuwen
	 *
	 * @return
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 for "tuwen" notices and 0 for everything else, including a missing attribute or a
		// null item; values stay below the count of 2 given by getViewTypeCount.
		EMMessage message = getItem(position);
		if (message != null) {
			String type = message.getStringAttribute("type", null);
			if (type != null && type.equals("tuwen")) {
				return 1;
			}
		}
		return 0;
	}


	/**
	 * 订单相关监听事件
	 *
	 */
	public interface SystemNoticeAdapterListener {
		void onItemOrderClick(String ordertype, EMMessage lastMessage, String order_no);

		void tuWenItemClick(String tuTitle, String tu_url);
	}
}
