/*
 * Shows a club's introduction page: a list of information sections and a button whose label
 * reflects the user's application state. onCreate stores club_id both locally and in
 * Constants.club_id, then initView sets up the views, the list and the click handlers. onResume
 * calls getClubState and getData each time the page comes to the front. Both requests run on
 * worker threads and post their results to the UI thread, and getData also stores member_profile
 * in Constants.clubmember_profile. addClubState, set by dealAddClubStateData, decides what a tap
 * on club_button does in dealClubState.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubIntroduceAdapter;
import com.renritor.yuzu.bean.ClubIntroduceBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ResourceUtil;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.MDialog;

import java.util.ArrayList;

import org.bson.BasicBSONObject;

/*
 * 俱乐部列表下进入某个俱乐部的介绍页
 * 
 * */
public class ClubIntroductionActivity extends BaseActivity {
	private ImageButton ivTitleBtnLeft, ivTitleBtnRigh;

	private String club_id = "";
	private String name = "";
	private Button club_button;// 俱乐部按钮，申请后显示审核状态

	private ListView listview;
	private ClubIntroduceAdapter adapter;

	private ArrayList<ClubIntroduceBean> list;

	private TextView name_text;

	/**
	 * Holds -1 when the user has not applied (the default), 1 when joined, 2 when pending and 3
	 * when rejected, following the server's "ok" value.
	 */
	private int addClubState = -1;
	/**
	 * The rejection message from the server, shown by dealClubState when the state is 3.
	 */
	private String failedAddClub = "";

	/**
	 * Created on first use and dismissed in onDestroy.
	 */
	private MDialog Mdialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_clubintroduce);
		club_id = getIntent().getStringExtra("club_id");
		Constants.club_id = club_id;// 保存在全局变量
		name = getIntent().getStringExtra("name");
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (ImageButton) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (ImageButton) findViewById(R.id.ivTitleBtnRigh);

		ivTitleBtnRigh.setVisibility(View.GONE);

		name_text = (TextView) findViewById(R.id.name_text);
		club_button = (Button) findViewById(R.id.club_button);
		listview = (ListView) findViewById(R.id.listview);

		ivTitleName.setText(ResourceUtil.getString(this,
				R.string.clubintroduce_str));
		name_text.setText(name);

		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);

		// Shared with the adapter and only changed on the UI thread inside getData.
		list = new ArrayList<ClubIntroduceBean>();

		adapter = new ClubIntroduceAdapter(inflater, list);
		listview.setAdapter(adapter);

		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		club_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dealClubState();
			}
		});

		// Only rows flagged isshow react to taps: the member row opens ClubMemberActivity and any
		// other flagged row opens ClubMoveMentDetailActivity. The list has no header, so the
		// position indexes list directly.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ClubIntroduceBean bean = list.get(position);
				if (bean.isIsshow()) {
					if (bean.isIsmember()) {// 跳转至会员管理页
						Intent intent = new Intent();
						intent.setClass(ClubIntroductionActivity.this,
								ClubMemberActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(ClubIntroductionActivity.this,
								ClubMoveMentDetailActivity.class);
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Both requests run again each time the activity returns to the foreground, so the button
	 * state and the list are refreshed, for example after ClubAddActivity closes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getClubState();
		getData();
	}

	/**
	 * No progress bar is shown for this request, and the reply goes straight to
	 * dealAddClubStateData.
	 */
	private void getClubState() {
		new Thread() {
			public void run() {
				BasicBSONObject object = DataBaseHelper
						.getAddClubState(club_id);
				dealAddClubStateData(object);
			};
		}.start();
	}

	private void getData() {
		showProgressBar();
		new Thread() {
			public void run() {
				BasicBSONObject object = DataBaseHelper
						.getClubIntroduction(club_id);
				// On failure the server's error text is shown. The progress bar is hidden on both
				// paths.
				if(object.getInt("ok") > 0){
				BasicBSONObject club_info = (BasicBSONObject) object
						.get("club_info");
				// member_profile is saved globally before the rows are built.
				Constants.clubmember_profile = (BasicBSONObject) club_info
						.get("member_profile");
				final ArrayList<ClubIntroduceBean> templist = dealData(club_info);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// onResume reloads the page, so drop the previous entries
						list.clear();
						list.addAll(templist);
						adapter.notifyDataSetChanged();
					}
				});
				}else{
					ToastUtil.show(ClubIntroductionActivity.this, object.getString("error"));
				}
				hiddenProgressBar();
			};
		}.start();
	}

	private void dealAddClubStateData(final BasicBSONObject object) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A negative "ok" means the user has not applied, and 1, 2 and 3 set the joined,
				// pending and rejected labels. A 0 or any value above 3 leaves the label and the
				// state as they were, but the button still becomes visible.
				if (object.getInt("ok") < 0) {// 申请加入
					club_button.setText(ResourceUtil.getString(
							ClubIntroductionActivity.this,
							R.string.clubapply_str));
					addClubState = -1;
				} else if (object.getInt("ok") == 1) {// 已经加入
					club_button.setText(ResourceUtil.getString(
							ClubIntroductionActivity.this,
							R.string.clubaddok_str));
					addClubState = 1;
				}
				if (object.getInt("ok") == 2) {
					club_button.setText(ResourceUtil.getString(
							ClubIntroductionActivity.this,
							R.string.clubapplyprogress_str));
					addClubState = 2;
				}
				if (object.getInt("ok") == 3) {
					club_button.setText(ResourceUtil.getString(
							ClubIntroductionActivity.this,
							R.string.clubapplynopass_str));
					addClubState = 3;
					failedAddClub = object.getString("error");
				}
				// The button becomes visible once a state reply arrives.
				club_button.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Builds the rows in a fixed order: description, movement, movement_address, member count,
	 * movement_description. Each page_info section is added only when its "effect" string equals
	 * "1". The member count row is always added, so a member_count of 12 gives the message "12".
	 */
	private ArrayList<ClubIntroduceBean> dealData(BasicBSONObject object) {
		ArrayList<ClubIntroduceBean> templist = new ArrayList<ClubIntroduceBean>();
		BasicBSONObject page_info = (BasicBSONObject) object.get("page_info");
		BasicBSONObject description = (BasicBSONObject) page_info
				.get("description");
		if (description.getString("effect").equals("1")) {
			ClubIntroduceBean bean = new ClubIntroduceBean();
			bean.setTitlestr(description.getString("title"));
			bean.setMessagestr(description.getString("content"));
			bean.setIsshow(false);
			templist.add(bean);
		}

		BasicBSONObject movement = (BasicBSONObject) page_info.get("movement");
		if (movement.getString("effect").equals("1")) {
			ClubIntroduceBean bean = new ClubIntroduceBean();
			bean.setTitlestr(movement.getString("title"));
			bean.setMessagestr(movement.getString("content"));
			bean.setIsshow(false);
			templist.add(bean);
		}

		BasicBSONObject movement_address = (BasicBSONObject) page_info
				.get("movement_address");
		if (movement_address.getString("effect").equals("1")) {
			ClubIntroduceBean bean = new ClubIntroduceBean();
			bean.setTitlestr(movement_address.getString("title"));
			bean.setMessagestr(movement_address.getString("content"));
			bean.setIsshow(false);
			templist.add(bean);
		}

		// The only row built here that is flagged both ismember and isshow, which makes it the one
		// that opens member management.
		ClubIntroduceBean bean = new ClubIntroduceBean();
		bean.setTitlestr("会员数量");
		bean.setIsmember(true);
		bean.setMessagestr("" + object.getInt("member_count"));
		bean.setIsshow(true);
		templist.add(bean);

		BasicBSONObject movement_description = (BasicBSONObject) page_info
				.get("movement_description");
		if (movement_description.getString("effect").equals("1")) {
			ClubIntroduceBean bean1 = new ClubIntroduceBean();
			bean1.setTitlestr(movement_description.getString("title"));
			bean1.setMessagestr(movement_description.getString("content"));
			bean1.setIsshow(false);
			templist.add(bean1);
		}

		return templist;
	}

	/**
	 * Only states -1 and 3 act: -1 opens ClubAddActivity with name and club_id, 3 shows the
	 * rejection text in a dialog, and 1 and 2 do nothing.
	 */
	private void dealClubState() {
		if (addClubState == -1) {
			Intent intent = new Intent();
			intent.putExtra("name", name);
			intent.putExtra("club_id", club_id);
			intent.setClass(ClubIntroductionActivity.this,
					ClubAddActivity.class);
			startActivity(intent);
		} else if (addClubState == 1) {
		} else if (addClubState == 2) {
		} else if (addClubState == 3) {
			if (Mdialog == null) {
				Mdialog = new MDialog(this);
			}
			Mdialog.setTitle("系统提示");
			Mdialog.setMessage(failedAddClub);
			Mdialog.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog so it is not left attached to the destroyed activity.
		if (Mdialog != null) {
			Mdialog.dismiss();
		}
	}
}
