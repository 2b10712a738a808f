/*
 * Activity-record screen: a header with the user's name, avatar and joined-activity count sits
 * above a pull-to-refresh list of the user's activities. The layout is built once, while
 * getContentView, onResume and a pull refresh each call getData. getData fetches one page on a
 * worker thread through DataBaseHelper.getUserActivity and hands the results to the UI thread.
 * Tapping an activity records its position in selectedPos and opens ClubMoveMentDetailActivity for
 * a result. onActivityResult then patches that bean's sign-up flag and count without refetching.
 */
package com.renritor.yuzu.view;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubMoveMentDetailActivity;
import com.renritor.yuzu.activity.ClubSystemSettingActitity;
import com.renritor.yuzu.adapter.MainAcitityAdapter;
import com.renritor.yuzu.bean.MoveMentMessageBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ResourceUtil;
import com.renritor.yuzu.util.ToastUtil;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class MainMyCenterView extends CenterContentView {
	private CircleImageView userhead_imgview;
	private TextView name_text;
	private TextView addmActivitynum_text;
	private TextView mActivitytime_text;
	private LinearLayout show_accountdetail;
	private BouceListView mActivity_listView;
	private MainAcitityAdapter adapter = null;
	private ImageView hiddenLine_view;
	private ArrayList<MoveMentMessageBean> dlist = new ArrayList<MoveMentMessageBean>();
	public LayoutInflater inflater = null;
	public MyMoveMentViewListener myMoveMentViewListener = null;
	public BasicBSONList bslist = new BasicBSONList();
	View headView;
	/**
	 * Index into dlist of the last tapped activity; it stays -1 until one is tapped.
	 */
	private int selectedPos = -1;
	private MProgressBar mBar = null;
	/**
	 * Paging window passed to getUserActivity. Neither value changes here, so each load asks for
	 * the first 50 records.
	 */
	private int skip = 0;
	private int limit = 50;
	/**
	 * Count shown in the header, updated from the server reply only when it carries a join_number
	 * field.
	 */
	private int join_number = 0;
	public MainMyCenterView(Activity mactivity){
		super(mactivity);
		mActivity = mactivity;
		inflater = mActivity.getLayoutInflater();
	}

	@Override
	public View getContentView() {
		if (MainView == null) {
			initView();
		}
		getData();
		return MainView;
	}

	@Override
	public void initView() {
		super.initView();
		MainView = (LinearLayout) inflater.inflate( R.layout.yuzu_main_center_layout, null);
		ivTitleName = (TextView) MainView.findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (ImageButton) MainView.findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (ImageButton) MainView.findViewById(R.id.ivTitleBtnRigh);
		ivTextViewRigh =  (TextView) MainView.findViewById(R.id.ivTextViewRigh);
		ivTextViewRigh.setText("设置");
		ivTextViewRigh.setVisibility(View.GONE);
		ivTextViewRigh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, ClubSystemSettingActitity.class);
				mActivity.startActivity(intent);
			}
		});
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_menu);
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleName.setText("活动记录");
		headView = inflater.inflate(R.layout.yuzu_mainheadview, null);
		hiddenLine_view = (ImageView) MainView.findViewById(R.id.hiddenLine_view);
		userhead_imgview = (CircleImageView) headView.findViewById(R.id.userhead_imgview);
		name_text = (TextView) headView.findViewById(R.id.name_text);
		addmActivitynum_text = (TextView) headView.findViewById(R.id.addactivitynum_text);
		mActivitytime_text = (TextView) headView.findViewById(R.id.activitytime_text);
		// Called before any data arrives, so the header first shows a count of 0.
		setUserAddActivityNum();
		show_accountdetail = (LinearLayout) headView.findViewById(R.id.show_accountdetail);
		if (Constants.userInfo != null) {
			name_text.setText(Constants.userInfo.getString("name"));
		}
		mActivity_listView = (BouceListView) MainView.findViewById(R.id.activity_listView);
		// The header view is the list's first row, which is why item clicks subtract one from the
		// position.
		mActivity_listView.setHeaderView(headView, hiddenLine_view);
		mActivity_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				int postion = position - 1;
				if(postion >= 0) {
					MoveMentMessageBean bean = dlist.get(postion);
					selectedPos = postion;
					// Only beans with an id longer than one character open the detail screen. The
					// value 100 is sent both as the fromActivity extra and as the request code.
					if (bean != null && bean.getId() != null && bean.getId().length() > 1) {
						Intent intent = new Intent();
						intent.putExtra("movement_id", bean.getId());
						intent.putExtra("fromActivity", 100);
						intent.setClass(mActivity,ClubMoveMentDetailActivity.class);
						mActivity.startActivityForResult(intent, 100);
					}
				}
			}
		});
		adapter = new MainAcitityAdapter(mActivity, dlist);
		mActivity_listView.setAdapter(adapter);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BackListener != null) {
					BackListener.BackMainView();
				}
			}
		});
		mActivity_listView.setOnRefreshListener(new BouceListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getData();
			}
		});
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matches on the result code, not the request code. A result of 100 carries logoFlag and
		// signUpNumber, and both default to 0 when absent.
		if(resultCode == 100) {
			int logoFlag = data.getIntExtra("logoFlag", 0);
			int personNumber = data.getIntExtra("signUpNumber", 0);
			moveMentModifyCallBack(logoFlag, personNumber);
		}
	}
	
	public void onResume() {
		if(Constants.userInfo != null) {
			// The second argument is 0 when the sex field is "女" and 1 otherwise.
			userhead_imgview.setImgUrl(Constants.userInfo.getString("avatar"),Constants.userInfo.getString("sex").equals("女") ? 0 : 1);
		}
		getData();
		//请求自己的活动记录
	}

	public void moveMentModifyCallBack(int logoFlag,int number) {
		try {
			// The sign-up count is added to, not replaced: a bean with 4 people and a returned
			// number of 1 shows 5. If selectedPos is out of range, such as -1, the exception is
			// swallowed and the list stays as it is.
			MoveMentMessageBean bean = dlist.get(selectedPos);
			bean.setSignUplogoFlag(logoFlag);
			bean.setPersonNumebr(bean.getPersonNumebr() + number);
			adapter.notifyDataSetChanged();
		}catch(Exception ex) {
			
		}
	}

	public void setMyMoveMentViewListener(MyMoveMentViewListener myMoveMentViewListener) {
		this.myMoveMentViewListener = myMoveMentViewListener;
	}

	private void getData() {
		showProgressBar();
		new Thread() {
			public void run() {
				// Runs on the worker thread. The local bslist shadows the public field, which this
				// method leaves untouched.
				BasicBSONObject object = DataBaseHelper.getUserActivity(skip, limit);
				final BasicBSONList bslist = (BasicBSONList) object.get("list");
				if (object.containsField("join_number")) {
					join_number = object.getInt("join_number");
				}
				// clearCache is posted before the add runnable below, so the UI thread empties
				// dlist before appending the new page, not after.
				clearCache();
				// A missing list is treated as a failed request: the spinner and the refresh state
				// are ended and an error toast is shown, while dlist is still cleared.
				if (bslist == null) {
					hiddenProgressBar();
					refreshFinished();
					ToastUtil.show(mActivity, ResourceUtil.getString(mActivity, R.string.errorstr));
				} else {
					int size = bslist.size();
					// An empty page posts no add, leaving the list empty after the clear.
					if (size > 0) {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dlist.addAll(Constants.dealData(bslist, true));
								adapter.notifyDataSetChanged();
								refreshFinished();
							}
						});
					}
					// Posted whether or not the page had rows, so the header count and the refresh
					// state are updated on every reply that has a list.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setUserAddActivityNum();
							refreshFinished();
						}
					});
					hiddenProgressBar();
				}
			};

		}.start();
	}

	private void clearCache() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dlist.removeAll(dlist);
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void setUserAddActivityNum() {
		// The count becomes a string so that both spans can cover all of it. For example,
		// join_number 12 gives "12", spanned from 0 to 2 at 1.5 times size in maincolor1, then
		// framed as 共计参加活动 12 次.
		String addjoin = "" + join_number;
		SpannableString spanString = new SpannableString(addjoin);
		RelativeSizeSpan span = new RelativeSizeSpan(1.5f);
		int leng = addjoin.length();
		ForegroundColorSpan colorspan = new ForegroundColorSpan(ResourceUtil.getColor(mActivity, R.color.maincolor1));
		spanString.setSpan(span, 0, leng, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(colorspan, 0, leng, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		float balance = 0;
		if(Constants.userAccount != null && Constants.userAccount.getInt("ok") > 0) {
			BasicBSONList bsList = (BasicBSONList) Constants.userAccount.get("list");
			int size = bsList.size();
			for(int i = 0 ; i < size;i++) {
				BasicBSONObject item = (BasicBSONObject) bsList.get(i);
				balance += Float.parseFloat(""+item.getString("balance"));
			}
		}
		SpannableString spanString1 = new SpannableString(""+balance);
		int leng1 = (""+balance).length();
		spanString1.setSpan(span, 0, leng1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString1.setSpan(colorspan, 0, leng1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		addmActivitynum_text.setText("共计参加活动 ");
		addmActivitynum_text.append(spanString);
		addmActivitynum_text.append(" 次");
	}

	private void refreshFinished() {
		// Posts to the UI thread, so the worker thread in getData can call it directly.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mActivity_listView.onRefreshComplete();
			}
		});
	}

	public static interface MyMoveMentViewListener {
		public void CallBack(int logoFlag);
	}
	
}
