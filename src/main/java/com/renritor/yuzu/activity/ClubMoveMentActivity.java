/*
 * Lists the current club's activities, taken from Constants.club_id and club_name, below a header
 * with the user's avatar. getData loads pages of 50 through getClubMoveMentList, using the number
 * already loaded as the offset, and appends them on the UI thread. Tapping a row remembers its
 * index in selectedPos and opens ClubMoveMentDetailActivity with request code 100. When that
 * screen returns result code 100, moveMentModifyCallBack updates the sign-up flag and count of the
 * remembered bean in place instead of reloading.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MainAcitityAdapter;
import com.renritor.yuzu.bean.MoveMentMessageBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.view.BouceListView;
import com.renritor.yuzu.view.CircleImageView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 该activity主要用于展示俱乐部的所有活动
 */
public class ClubMoveMentActivity extends BaseActivity {
	private ImageButton ivTitleBtnLeft, ivTitleBtnRigh;

	private BouceListView activity_listView;// 俱乐部活动listview
	private MainAcitityAdapter adapter = null;// 俱乐部活动adapter
	/**
	 * Backs the adapter; list positions are one higher than indexes here because of the header
	 * row.
	 */
	private ArrayList<MoveMentMessageBean> dlist = new ArrayList<MoveMentMessageBean>();
	private int skip = 0;// 分页
	private int limit = 50;

	private ImageView hiddenLine_view;
	private TextView name_text, addactivitynum_text, activitytime_text;
	@SuppressWarnings("unused")
	private ImageView mainhead_img;

	private CircleImageView userhead_imgview;

	View headView;

	/**
	 * Stays -1 until a row is tapped, so a result can only change the bean the user actually
	 * opened.
	 */
	private int selectedPos = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_main_center_layout);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);

		// The header is inflated without a parent and then handed to BouceListView along with
		// hiddenLine_view.
		headView = inflater.inflate(R.layout.yuzu_mainheadview, null);
		name_text = (TextView) headView.findViewById(R.id.name_text);
		hiddenLine_view = (ImageView) headView
				.findViewById(R.id.hiddenLine_view);
		addactivitynum_text = (TextView) headView
				.findViewById(R.id.addactivitynum_text);
		activitytime_text = (TextView) headView
				.findViewById(R.id.activitytime_text);
		mainhead_img = (ImageView) headView.findViewById(R.id.mainhead_img);
		userhead_imgview = (CircleImageView) headView
				.findViewById(R.id.userhead_imgview);

		ivTitleBtnLeft = (ImageButton) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (ImageButton) findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnRigh.setVisibility(View.GONE);

		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);

		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ivTitleName.setText(Constants.club_name);
		name_text.setText(Constants.club_name);

		activity_listView = (BouceListView) findViewById(R.id.activity_listView);
		activity_listView.setHeaderView(headView, hiddenLine_view);
		activity_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The header occupies position 0, so position 1 maps to dlist[0]; a tap on the
				// header gives -1 and is ignored.
				int pos = position - 1;
				if (pos >= 0) {
					MoveMentMessageBean bean = dlist.get(pos);
					selectedPos = pos;
					// The detail screen opens only for an id longer than one character.
					if (bean != null && bean.getId() != null
							&& bean.getId().length() > 1) {
						Intent intent = new Intent();
						intent.putExtra("movement_id", bean.getId());
						intent.putExtra("fromActivity", 100);
						intent.setClass(ClubMoveMentActivity.this,
								ClubMoveMentDetailActivity.class);
						startActivityForResult(intent, 100);
					}
				}
			}

		});
		adapter = new MainAcitityAdapter(this, dlist);
		activity_listView.setAdapter(adapter);

		userhead_imgview
				.setImgUrl(
						Constants.userInfo.getString("avatar"),
						Constants.userInfo.getString("sex").equals("女") ? 0
								: 1);

		getData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		super.onActivityResult(requestCode, resultCode, arg2);
		// Only result code 100 carries logoFlag and signUpNumber; other codes, including a back
		// press, leave the list unchanged.
		if (resultCode == 100) {
			int logoFlag = arg2.getIntExtra("logoFlag", 0);
			int personNumber = arg2.getIntExtra("signUpNumber", 0);
			moveMentModifyCallBack(logoFlag, personNumber);
		}
	}

	public void moveMentModifyCallBack(int logoFlag, int number) {
		// Guards against no prior tap (-1) or an index beyond the current list.
		if (selectedPos < 0 || selectedPos >= dlist.size()) {
			return;
		}
		MoveMentMessageBean bean = dlist.get(selectedPos);
		bean.setSignUplogoFlag(logoFlag);
		// The returned number is a delta: a bean showing 5 with signUpNumber 2 ends at 7.
		bean.setPersonNumebr(bean.getPersonNumebr() + number);
		adapter.notifyDataSetChanged();
	}

	private void getData() {
		new Thread() {
			@Override
			public void run() {
				showProgressBar();
				// The offset is the count already loaded, so each call fetches the next page:
				// after 50 rows, skip becomes 50.
				skip = dlist.size();
				BasicBSONObject object = DataBaseHelper.getClubMoveMentList(
						Constants.club_id, skip, limit);
				if (object.getInt("ok") > 0) {
					final BasicBSONList bslist = (BasicBSONList) object
							.get("list");
					final int size = bslist.size();
					// An empty page leaves the list untouched; a non-empty one is converted and
					// appended on the UI thread, because dlist is the adapter's data.
					if (size > 0) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dlist.addAll(Constants.dealData(bslist, false));
								adapter.notifyDataSetChanged();
							}
						});
					}
				}
				hiddenProgressBar();
			}
		}.start();
	}
}
