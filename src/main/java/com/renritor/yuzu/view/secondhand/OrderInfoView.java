/*
 * Builds an order-detail screen from one inflated layout: a title bar, a ListView whose header
 * holds address, buyer, order number, state and remarks, a footer for amount and order time, and a
 * bottom bar showing either a single commit button or a row of action buttons. initView wires
 * these pieces once, and the public setters then fill or toggle them. Several setters post their
 * work to the UI thread, so the context must be an Activity. setTimeText runs a once-per-second
 * countdown on a worker thread that writes into the button bar and calls the TimeOut callback when
 * it reaches zero.
 */
package com.renritor.yuzu.view.secondhand;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.secondhand.SecondUtil;
import com.renritor.yuzu.adapter.secondhand.OrderMainAdapter;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.view.MSwipeRefreshLayout;
import com.renritor.yuzu.widget.XBackTextView;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

@SuppressLint("NewApi")
public class OrderInfoView extends LinearLayout {

	Context context;
	LayoutInflater inflater;
	public XBackTextView ivTitleBtnLeft;
	public XBackTextView ivTitleBtnRigh;
	public TextView ivTitleName;
	public RelativeLayout mainTopbar;
	public TextView shop_tip_view;

	/**
	 * Backing list shared with the adapter; setListviewData replaces its contents in place rather
	 * than swapping the reference, so the adapter keeps reading the same object.
	 */
	BasicBSONList list = new BasicBSONList();
	OrderMainAdapter adapter;

	private MSwipeRefreshLayout mSwipeRefreshLayout = null;
	private ListView listView = null;

	private FrameLayout bottom_content, top_content;
	private TextView contact, pay_tv, pay_time;
	private RelativeLayout address_layout, remark_layout, show_remark_layout,user_info;
	private LinearLayout order_banner;
	/**
	 * Read by the countdown thread from setTimeText on every tick; setting it false ends that loop
	 * at its next tick without firing the timeout.
	 */
	boolean time_running = false;
	SecondPopMenuView xSecondPopMenuView = null;

	/**
	 * Invoked from the countdown worker thread, not the UI thread, once a positive countdown
	 * reaches zero.
	 */
	TimeOut timeOut;

	public interface TimeOut {
		public void timeout();
	}

	public OrderInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView(context);
	}

	public OrderInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	public OrderInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
		initView(context);
	}

	public OrderInfoView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	/**
	 * All four constructors end here. The context is cast to Activity here and in several setters,
	 * so a non-Activity context fails with ClassCastException.
	 */
	private void initView(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.zyl_linner_listview, this);
		mSwipeRefreshLayout = (MSwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
		shop_tip_view = (TextView) findViewById(R.id.shop_tip_view);
		mSwipeRefreshLayout.setEnabled(false);
		mSwipeRefreshLayout.swipeBaseSetting();
		listView = (ListView) findViewById(R.id.listView);
		bottom_content = (FrameLayout) findViewById(R.id.bottom_content);
		top_content = (FrameLayout) findViewById(R.id.top_content);
		// Header and footer are attached before setAdapter, because ListView before API 19 rejects
		// addHeaderView and addFooterView once an adapter is set.
		adapter = new OrderMainAdapter(context, list);

		setheader();
		setfootview();
		setBottomView();
		listView.setAdapter(adapter);
		xSecondPopMenuView = new SecondPopMenuView((Activity) context);
		SecondUtil.showTipMessage(shop_tip_view);
	}

	public void setIvTitleBtnLeftByImage(int resId) {
		ivTitleBtnLeft.setImageResource(resId);
	}

	public void setIvTitleBtnLeftByText(String txt) {
		ivTitleBtnLeft.setText(txt);
	}

	public void setonItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		listView.setOnItemClickListener(itemClickListener);
	}

	public void setIvTitleBtnLeftOnClick(OnClickListener onClickListener) {
		ivTitleBtnLeft.setOnClickListener(onClickListener);
	}

	/**
	 * Besides showing the button, this installs a click listener that opens the popup menu. A
	 * later setIvTitleBtnRighOnClick replaces that listener, and calling this again restores the
	 * menu.
	 */
	public void setIvTitleBtnRighByImage(int resId) {
		ivTitleBtnRigh.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setImageResource(resId);
		ivTitleBtnRigh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (xSecondPopMenuView != null) {
					xSecondPopMenuView.showPopMenuView(v, false, false);
				}
			}
		});
	}

	public void setIvTitleBtnRighByText(String txt) {
		ivTitleBtnRigh.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setText(txt);
	}

	public void setIvTitleBtnRighOnClick(OnClickListener onClickListener) {
		ivTitleBtnRigh.setOnClickListener(onClickListener);
	}

	public void setIvTitleName(String title) {
		ivTitleName.setText(title);
	}

	/**
	 * edit_address is hidden by setheader and only shown here, together with making the whole
	 * address block clickable.
	 */
	public void setAddressOnClick(OnClickListener onClickListener) {
		address_layout.findViewById(R.id.edit_address).setVisibility(View.VISIBLE);
		address_layout.setOnClickListener(onClickListener);
	}

	
	public void setListviewData(BasicBSONList list) {
		// The runnable reads templist when it runs on the UI thread, not at call time, so changes
		// the caller makes to the list in between are what get copied into this.list.
		final BasicBSONList templist = list;
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				OrderInfoView.this.list.clear();
				OrderInfoView.this.list.addAll(templist);
				adapter.notifyDataSetChanged();
			}
		});

	}

	private void setheader() {
		View headerview = inflater.inflate(R.layout.zyl_order_details_header, null);
		address_layout = (RelativeLayout) headerview.findViewById(R.id.address_layout);
		// Hidden until setAddressOnClick enables editing.
		address_layout.findViewById(R.id.edit_address).setVisibility(View.GONE);
		user_info = (RelativeLayout)headerview.findViewById(R.id.user_info);
		order_banner = (LinearLayout) headerview.findViewById(R.id.order_banner);
		contact = (TextView) user_info.findViewById(R.id.contact);
		remark_layout = (RelativeLayout) headerview.findViewById(R.id.remark_layout);
		show_remark_layout = (RelativeLayout) headerview.findViewById(R.id.show_remark_layout);
		listView.addHeaderView(headerview);
	}

	/**
	 * With edit_contact true, resId is read as a color resource and the arrow is shown; with
	 * false, resId is a background drawable and the arrow is hidden. textColorId is a color
	 * resource in both cases.
	 */
	public void setContact(String text, int resId, int textColorId, OnClickListener onClickListener,
			boolean edit_contact) {
		contact.setText(text);
		if (edit_contact)
			contact.setBackgroundColor(context.getResources().getColor(resId));
		else
			contact.setBackgroundResource(resId);
        contact.setTextColor(context.getResources().getColor(textColorId));
		contact.setOnClickListener(onClickListener);
		ImageView arrow = (ImageView)user_info.findViewById(R.id.arrow);
		if(edit_contact)
			arrow.setVisibility(View.VISIBLE);
		else 
			arrow.setVisibility(View.GONE);
	}

	private void setfootview() {
		View footerview = inflater.inflate(R.layout.zyl_second_pay_banner, null);
		pay_tv = (TextView) footerview.findViewById(R.id.pay_tv);
		pay_time = (TextView) footerview.findViewById(R.id.pay_time);
		// Stays hidden until setOrderTime supplies a time.
		pay_time.setVisibility(View.GONE);
		listView.addFooterView(footerview);
	}

	/**
	 * Toggles the same order_banner as setVisibleOfOrderBanner.
	 */
	public void setVisibleOfOrderStateBanner(boolean isVisible) {
		if (isVisible)
			order_banner.setVisibility(View.VISIBLE);
		else
			order_banner.setVisibility(View.GONE);
	}

	LinearLayout zyl_commit_order, zyl_button_list;

	/**
	 * Both bars are inflated once and stacked, hidden, in bottom_content;
	 * addSingleCommitOderButtom and addButtonList each show one and hide the other. setTimeText
	 * looks up count_down inside zyl_button_list, so this must have run first, which initView
	 * ensures.
	 */
	private void setBottomView() {
		bottom_content.setVisibility(View.VISIBLE);
		View commit_order = inflater.inflate(R.layout.zyl_commit_order, null);
		View button_list = inflater.inflate(R.layout.zyl_button_list, null);
		zyl_commit_order = (LinearLayout) commit_order.findViewById(R.id.zyl_commit_order);
		zyl_button_list = (LinearLayout) button_list.findViewById(R.id.zyl_button_list);
		zyl_button_list.setVisibility(View.GONE);
		zyl_commit_order.setVisibility(View.GONE);
		bottom_content.removeAllViews();
		bottom_content.addView(zyl_commit_order);
		bottom_content.addView(zyl_button_list);
	}

	public void setPayMoney(String money, String text) {
		pay_tv.setVisibility(View.VISIBLE);
		// money is wrapped in a dark font tag and text is appended after it; both strings are
		// parsed as HTML.
		pay_tv.setText(Html.fromHtml("<font color='#111111'>" + money + "</font>" + text));
	}

	public void hidePayMoney() {
		pay_tv.setVisibility(View.GONE);
	}

	public void setOrderTime(String order_time) {
		pay_time.setVisibility(View.VISIBLE);
		pay_time.setText("下单时间：" + order_time);
	}

	public void setVisibleOfOrderBanner(boolean isVisible) {
		if (isVisible)
			order_banner.setVisibility(View.VISIBLE);
		else
			order_banner.setVisibility(View.GONE);
	}

	public void setVisibleOfRemarkLayout(boolean isVisible) {
		if (isVisible)
			remark_layout.setVisibility(View.VISIBLE);
		else
			remark_layout.setVisibility(View.GONE);
	}

	public void showRemark(String remark) {
		show_remark_layout.setVisibility(View.VISIBLE);
		TextView textView = (TextView) show_remark_layout.findViewById(R.id.remark);
		// Null and empty remarks both take this branch and show a fixed no-remark message.
		if (TextUtils.isEmpty(remark))
			textView.setText("买家备注：\n\n无备注");
		else
			textView.setText("买家备注：\n\n" + remark);
	}

	public void setTime_running(boolean time_running) {
		this.time_running = time_running;
	}

	public void setOrderState(String order_number, String order_state) {
		TextView textView1 = (TextView) order_banner.findViewById(R.id.xOrderDetail);
		textView1.setText("订单号：" + order_number);
		TextView textView2 = (TextView) order_banner.findViewById(R.id.xOrderState);
		textView2.setText(order_state);
	}

	/**
	 * Clears the label at once, then starts a new background thread. Each call starts its own
	 * thread, and all of them share time_running. Trace with time = 3: after a one-second initial
	 * wait, successive ticks show 2, 1, then 0, which switchTimeTochar renders as an empty string.
	 * On the fourth tick s = 0, so the label is cleared and the loop ends.
	 */
	public void setTimeText(final String time_title, final long time) {
		final TextView count_down = (TextView) zyl_button_list.findViewById(R.id.count_down);
        ((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				count_down.setText("");
			}
		});
		ThreadUtils.newThreadExe(new Runnable() {

			@Override
			public void run() {

				try {
					Thread.sleep(1000);
					long time_temp = 0;
					time_running = true;
					while (time_running) {
						Thread.sleep(1000);
						long s = time - time_temp;
						// Reached when time_temp has caught up with time; a time of zero or less
						// lands here on the first tick.
						if (s <= 0) {
							time_running = false;
							((Activity)context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									count_down.setText("");
								}
							});
							break;
						} else {
							time_temp = time_temp + 1;
							final long temp = time_temp;
							((Activity)context).runOnUiThread(new Runnable() {

								@Override
								public void run() {
									count_down.setText(Html.fromHtml("<font color='#cccccc'><small>" + time_title
											+ "</small></font><br/>" + switchTimeTochar(time - temp)));
								}
							});
						}
					}
					// Fires only when the count reached zero from a positive time. Stopping
					// through setTime_running(false) leaves time - time_temp above zero, so no
					// callback is made. The callback runs on this worker thread.
					if (timeOut != null && time - time_temp <= 0 && time > 0) {
						if (!time_running) {
							timeOut.timeout();
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Converts seconds to days, hours and minutes, leaving out zero parts and the seconds. For
	 * example, 90061 gives d=1, h=1, m=1 and "1天1小时1分钟", while any value under 60 gives "".
	 */
	private String switchTimeTochar(long ss) {
		long s = ss % 60;
		long m = ((ss / 60) % 60);
		long h = ((ss / 60) / 60) % 24;
		long d = ((ss / 60) / 60) / 24;
		String s1 = "";
		if (d > 0)
			s1 = d + "天";
		if (h > 0)
			s1 = s1 + h + "小时";
		if (m > 0)
			s1 = s1 + m + "分钟";

		return s1;
	}

	/**
	 * Reads the remark input even while remark_layout is hidden.
	 */
	public String getRemarkText() {
		EditText editText = (EditText) remark_layout.findViewById(R.id.remark_et);
		return editText.getText().toString();
	}

	public void setVisibleOfUserInfo(boolean isVisible) {
		if (isVisible)
			user_info.setVisibility(View.VISIBLE);
		else
			user_info.setVisibility(View.GONE);
	}

	public void addSingleCommitOderButtom(OnClickListener onClickListener) {
		zyl_button_list.setVisibility(View.GONE);
		zyl_commit_order.setVisibility(View.VISIBLE);
		zyl_commit_order.setOnClickListener(onClickListener);

	}

	/**
	 * Each call appends one more button; earlier buttons stay until removeAllButton. Each button
	 * is 30dp high with 6dp left and 10dp top and bottom margins, 12dp text and 10dp side padding.
	 * resId is the background drawable and textColor is a color resource.
	 */
	public void addButtonList(String text, int resId, int textColor, OnClickListener onClickListener) {
		zyl_button_list.setVisibility(View.VISIBLE);
		zyl_commit_order.setVisibility(View.GONE);
		LinearLayout button_content = (LinearLayout) zyl_button_list.findViewById(R.id.button_content);
		Button zyl_button = new Button(context);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, Constants.dip2px(context, 30));
		layoutParams.setMargins(Constants.dip2px(context, 6), Constants.dip2px(context, 10), Constants.dip2px(context, 0), Constants.dip2px(context, 10));
		zyl_button.setBackgroundResource(resId);
		zyl_button.setLayoutParams(layoutParams);
		zyl_button.setGravity(Gravity.CENTER);
		zyl_button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		zyl_button.setText(text);
		zyl_button.setTextColor(context.getResources().getColor(textColor));
		zyl_button.setPadding(Constants.dip2px(context, 10), Constants.dip2px(context, 0), Constants
				.dip2px(context, 10), Constants.dip2px(context, 0));
		zyl_button.setOnClickListener(onClickListener);
		button_content.addView(zyl_button);

	}

	public void removeAllButton() {
		LinearLayout button_content = (LinearLayout) zyl_button_list.findViewById(R.id.button_content);
		button_content.removeAllViews();
	}

	public void setNoDefaultAddressView() {
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// INVISIBLE keeps the address content's layout space while the no-address
				// placeholder is shown.
				address_layout.findViewById(R.id.address_content).setVisibility(View.INVISIBLE);
				address_layout.findViewById(R.id.address_no_view).setVisibility(View.VISIBLE);
			}
		});

	}

	public void setUserInfo(String name, String header_img) {
		ImageView header = (ImageView) user_info.findViewById(R.id.header);
		ImageLoadUtils.loadImage(header_img, header);
		TextView user_name = (TextView) user_info.findViewById(R.id.name);
		user_name.setText(name);
		
	}
	/**
	 * Fills the address block on the UI thread from the keys contact, contact_phone, province,
	 * city, area and address; province, city and area share one line, separated by spaces.
	 */
	public void setDefaultAddressView(final BasicBSONObject item) {
		((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
				address_layout.findViewById(R.id.address_content).setVisibility(View.VISIBLE);
				address_layout.findViewById(R.id.address_no_view).setVisibility(View.GONE);
				TextView user_name = (TextView) address_layout.findViewById(R.id.user_name);
				user_name.setText(item.getString("contact"));
				TextView user_phone = (TextView) address_layout.findViewById(R.id.user_phone);
				user_phone.setText(item.getString("contact_phone"));
				TextView address_one = (TextView) address_layout.findViewById(R.id.address_one);
				address_one.setText(item.getString("province") + " " + item.getString("city") + " " + item.getString("area"));
				TextView address_two = (TextView) address_layout.findViewById(R.id.address_two);
				address_two.setText(item.getString("address"));
				// A missing default key yields -1, so the default badge shows only for a stored
				// positive value.
				if (item.getInt("default",-1) > 0)
					((TextView) address_layout.findViewById(R.id.pretermit_text)).setVisibility(View.VISIBLE);
				else
					((TextView) address_layout.findViewById(R.id.pretermit_text)).setVisibility(View.GONE);
            }
        });
	}
	
	public void setTimeOut(TimeOut timeOut){
		this.timeOut = timeOut;
	}
}
