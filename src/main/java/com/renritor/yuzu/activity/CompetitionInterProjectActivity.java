/*
 * Lets the user choose which sub-events of an internal competition to enter. The user then either
 * submits an individual entry or passes the chosen entries on to a sign-in step. onCreate decodes
 * the competition detail sent as BSON bytes in the "bs" extra and reads the club id and, for
 * game_style 2, the jianxiang value. initView then fills dataList: from the detail's "item" list
 * for game_style 2, or from DataBaseHelper.getCompetitionPersonList on a worker thread for
 * game_style 1, swapped in on the UI thread by refresh. Row taps change selection, partner pickers
 * write results back into dataList by position, and the bottom button submits or forwards the
 * selected rows.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.friend.CompetitionFriendChooseMemberActivity;
import com.renritor.yuzu.adapter.CompetitionChooseProjectAdapter;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.competition.CompetitionInterSignBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CompetitionInterProjectActivity extends BaseActivity {
	private View headView;
	private LinearLayout fragment_head, fragment_footer;
	private ListView listView;
	private CompetitionChooseProjectAdapter mAdapter;
	/**
	 * Backing list of the adapter; refresh only changes its contents and never replaces the
	 * reference, so the adapter built in initView keeps seeing the current rows.
	 */
	private ArrayList<CompetitionInterSignBean> dataList = new ArrayList<CompetitionInterSignBean>();
	ArrayList<String> project_list;

	private int ViewType = 0;
	private String competition_id = "";// 赛程ID
	private String club_id = "";

	private byte[] competition_detail_byte;
	BasicBSONObject competition_detail;
	BasicBSONList item;
	int game_style;
	/**
	 * Stays -1 unless game_style is 2. Row taps treat 0 as single choice and any value above 0 as
	 * multiple choice, and 2 also multiplies the forwarded charge by the number of selected rows.
	 */
	int jianxiang = -1;
	/**
	 * 1：个人；0：团队
	 */
	private int user_person_game;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.yuzu_competition_inter_apply_layout);

		competition_id = getIntent().getStringExtra("competition_id");
		user_person_game = getIntent().getIntExtra("user_person_game", 0);
		game_style = getIntent().getIntExtra("game_style", 0);
		competition_detail_byte = getIntent().getByteArrayExtra("bs");
		competition_detail = (BasicBSONObject) BSON.decode(competition_detail_byte);
		if (competition_detail != null) {
			MLog.i("competition_detail", competition_detail.toString());
		}
		// super.onCreate still has to run before finish, because Android rejects an activity whose
		// onCreate never calls through to super.
		if (competition_detail == null) {
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		item = (BasicBSONList) competition_detail.get("item");
		getClub_id();
		// Must follow reading game_style, since getJianXiang only reads jianxiang when game_style
		// is already 2.
		getJianXiang();
		super.onCreate(savedInstanceState);

		initView();
	}

	@Override
	public void initView() {
		mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
		mainTopbar.setBackgroundColor(getResources().getColor(R.color.competition_signin_next_button));
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText("报名");
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CompetitionInterProjectActivity.this.finish();
			}
		});
		listView = (ListView) findViewById(R.id.listView);
		fragment_footer = (LinearLayout) findViewById(R.id.fragment_footer);
		View v = getLayoutInflater().inflate(R.layout.yuzu_bottom_large_botton, null);
		Button b = (Button) v.findViewById(R.id.bottom_button);

		if (LogE.isLog) {
			LogE.e("wbb", "user_person_game: " + user_person_game);
		}
		// Value 1 submits directly from this screen; any other value leads on to
		// CompetitionInnerSignInActvity with the selections.
		if (user_person_game == 1) {
			b.setText("报名");
		} else {
			b.setText("下一步");
		}
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (user_person_game == 1) {
					commitUserIndividual();
				} else {
					Intent intent = new Intent();
					intent.setClass(CompetitionInterProjectActivity.this, CompetitionInnerSignInActvity.class);
					// Charge is read before the style branches, so it is forwarded unchanged when
					// game_style is neither 1 nor 2.
					float charge = Constants.getRealFloat(competition_detail.getString("charge"));
					if (game_style == 2) {
						BasicBSONList Blist = new BasicBSONList();
						for (CompetitionInterSignBean model : dataList) {
							if (model.isSelected()) {
								BasicBSONObject bo = new BasicBSONObject();
								bo.put("project", model.getName());
								bo.put("partner_id", model.getPartner_id());
								bo.put("partner", model.getPartner());
								Blist.add(bo);
							}
						}
						// With no row selected the click does nothing and no screen is opened.
						if (Blist.size() == 0) {
							return;
						}
						// Example: charge 50, jianxiang 2 and three selected rows forward a charge
						// of 150; any other jianxiang keeps it at 50.
						if (jianxiang == 2) {
							charge *= Blist.size();
						}
						BasicBSONObject bs = new BasicBSONObject();
						bs.put("list", Blist);

						intent.putExtra("bs", BSON.encode(bs));
					} else if (game_style == 1) {
						BasicBSONList Blist = new BasicBSONList();
						for (CompetitionInterSignBean model : dataList) {
							if (model.isSelected()) {
								BasicBSONObject bo = new BasicBSONObject();
								bo.put("project", model.getName());
								bo.put("join_id", model.getJoin_id());
								Blist.add(bo);
							}
						}
						if (Blist.size() == 0) {
							return;
						}

						BasicBSONObject bs = new BasicBSONObject();
						bs.put("list", Blist);
						intent.putExtra("bs", BSON.encode(bs));

					}
					intent.putExtra("charge", charge);
					intent.putExtra("competition_id", competition_id);
					intent.putExtra("game_style", game_style);
					// Request code 0x92 is matched in onActivityResult, which closes this screen
					// once the sign-in step returns RESULT_OK.
					startActivityForResult(intent, 0x92);
				}
			}
		});
		fragment_footer.addView(v);
		mAdapter = new CompetitionChooseProjectAdapter(CompetitionInterProjectActivity.this, dataList);
		mAdapter.setGame_style(game_style); // 1:团体;2:单一
		mAdapter.setJianxiang(jianxiang);
		mAdapter.setOnClick(new OnClicker());
		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				CompetitionInterSignBean model = dataList.get(position);
				// Team style and jianxiang 0 keep exactly one row selected; jianxiang above 0
				// toggles the tapped row alone.
				if (game_style == 1) {
					for (CompetitionInterSignBean bean : dataList) {
						bean.setSelected(false);
					}
					model.setSelected(true);
				} else if (game_style == 2) {
					if (jianxiang == 0) {
						for (CompetitionInterSignBean bean : dataList) {
							bean.setSelected(false);
						}
						model.setSelected(true);
					} else if (jianxiang > 0) {
						if (model.isSelected()) {
							model.setSelected(false);
						} else {
							model.setSelected(true);
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		// Any other game_style leaves the list empty.
		if (game_style == 1) {
			loadTeamData();
		} else if (game_style == 2) {
			initData();
		}
	}

	private void getClub_id() {
		club_id = competition_detail.getString("club_id");
	}

	private void getJianXiang() {
		if (game_style == 2) {
			jianxiang = Constants.getRealInt(competition_detail.getString("jianxiang"));
		}
	}

	/**
	 * Builds the rows synchronously from the decoded "item" list; a missing list leaves dataList
	 * empty.
	 */
	private void initData() {
		ArrayList<CompetitionInterSignBean> temp = new ArrayList<CompetitionInterSignBean>();
		if (item == null) {
			return;
		}
		for (Object object : item) {
			CompetitionInterSignBean model = new CompetitionInterSignBean();

			BasicBSONObject bo = (BasicBSONObject) object;
			model.setName(bo.getString("name"));

			model.setDescribe(bo.getString("item_type"));

			model.setSelected(false);

			// The null check keeps contains from failing on an item with no name; only names
			// containing 双 get isshow true.
			if (bo.getString("name") != null && bo.getString("name").contains("双")) {
				model.setIsshow(true);
			} else {
				model.setIsshow(false);
			}
			temp.add(model);
		}
		// The first row is preselected only when there are at least two items, so a lone item
		// starts unselected, unlike dealTeamList which preselects whenever there is one row.
		if (temp.size() > 1) {
			temp.get(0).setSelected(true);
		}
		refresh(temp);

	}

	/**
	 * Posts to the UI thread because loadTeamData calls it from a worker thread, then clears and
	 * refills dataList in place before notifying the adapter.
	 */
	private void refresh(final ArrayList<CompetitionInterSignBean> temp) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dataList.removeAll(dataList);
				dataList.addAll(temp);
				mAdapter.notifyDataSetChanged();

			}
		});

	}

	private void loadTeamData() {
		showProgressBar();
		new Thread() {

			@Override
			public void run() {
				BasicBSONObject bs = DataBaseHelper.getCompetitionPersonList(competition_id, "");
				// A positive "ok" counts as success; otherwise the "error" text is shown. The
				// progress bar is hidden on both paths.
				if (bs.getInt("ok") > 0) {
					BasicBSONList Blist = (BasicBSONList) bs.get("list");
					dealTeamList(Blist);
				} else {
					ToastUtil.show(CompetitionInterProjectActivity.this, bs.getString("error"));

				}
				hiddenProgressBar();
			};

		}.start();

	}

	/**
	 * Turns each team record into a row: club_name as title, join_id kept for forwarding, and the
	 * "join" list stored with its size as the description, e.g. three members give "3人".
	 */
	private void dealTeamList(BasicBSONList Blist) {
		if (Blist == null) {
			return;
		}
		ArrayList<CompetitionInterSignBean> temp = new ArrayList<CompetitionInterSignBean>();
		Constants.getLetterMap();
		for (Object object : Blist) {
			CompetitionInterSignBean model = new CompetitionInterSignBean();
			BasicBSONObject bo = (BasicBSONObject) object;
			model.setName(bo.getString("club_name"));
			model.setIsshow(false);
			model.setSelected(false);
			model.setJoin_id(bo.getString("join_id"));
			BasicBSONList jList = (BasicBSONList) bo.get("join");
			if (jList != null) {
				model.setTeam_list(jList);
				model.setDescribe(jList.size() + "人");
			}

			temp.add(model);
		}

		if (temp.size() > 0) {
			temp.get(0).setSelected(true);
		}
		refresh(temp);
	}

	/**
	 * Adapter callback for a row's own control; the position travels in "pos" so onActivityResult
	 * can write the chosen partner back to the same row.
	 */
	public class OnClicker implements MBaseAdapter.BaseAdapterListener {

		@Override
		public void onItemOnclick(int position, View view, Object... o) {
			// Out-of-range positions are ignored, so no picker opens for them.
			if (position >= 0 && position < dataList.size()) {
				if (user_person_game == 1) {
					Intent intent = new Intent();
					intent.putExtra("viewType", 7);
					intent.putExtra("pos", position);
					intent.setClass(CompetitionInterProjectActivity.this, CompetitionFriendChooseMemberActivity.class);
					startActivityForResult(intent, 0x8f);
				} else {
					Intent intent = new Intent(CompetitionInterProjectActivity.this, CompetitionInterPartnerActivity.class);
					intent.putExtra("club_id", club_id);
					intent.putExtra("pos", position);
					intent.putExtra("competition_id", competition_id);
					startActivityForResult(intent, 0x8f);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; cancelled pickers and sign-in steps change nothing.
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == 0x8f) {
				if (data != null) {
					// The picker echoes "pos" back; -1 means it was missing and no row is updated,
					// though the adapter is still notified.
					int position = data.getIntExtra("pos", -1);
					if (position > -1) {
						// A "friend" flag of 1 means the user arrives as BSON bytes in "user" and
						// is applied only for individual entries; otherwise plain user_id and
						// user_name extras are used.
						if (data.getIntExtra("friend", 0) == 1) {
							if (user_person_game == 1) {
								BasicBSONObject bo = (BasicBSONObject) BSON.decode(data.getByteArrayExtra("user"));
								if (bo != null) {
									if (LogE.isLog) {
										LogE.e("wbb", "user_name: " + bo.getString("user_name"));
									}
									dataList.get(position).setPartner_id(bo.getString("user_id"));
									dataList.get(position).setPartner(bo.getString("user_name"));
								}
							}
						} else {
							dataList.get(position).setPartner_id(data.getStringExtra("user_id"));
							dataList.get(position).setPartner(data.getStringExtra("user_name"));
						}

					}
					mAdapter.notifyDataSetChanged();
				}
			} else if (requestCode == 0x92) {
				finish();
			}
			break;

		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 用户个人报名提交
	 */
	private void commitUserIndividual() {
		// Only game_style 1 and 2 submit anything; other values make the button do nothing.
		if (game_style == 2 || game_style == 1) {
			showProgressBar();
			new Thread() {

				@Override
				public void run() {
					BasicBSONObject bo = null;
					if (game_style == 2) {
						bo = DataBaseHelper.interUserIndividualSignUp(competition_id, getIndividualCommitList());
					} else if (game_style == 1) {
						// Team submission passes null as the list, so row selections are not sent
						// for game_style 1.
						bo = DataBaseHelper.interUserTeamSignUp(competition_id, null);
					}

					// The progress bar is hidden before the reply is checked, so it disappears on
					// success, error and null replies alike.
					hiddenProgressBar();
					final BasicBSONObject bsonObject = bo;
					// A null reply, for instance from an unhandled style, shows a generic error
					// instead of reading "ok".
					if (bsonObject != null) {
						if (bsonObject.getInt("ok") > 0) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (bsonObject.getInt("ok") > 0) {
										ToastUtils.show("报名成功");
										finish();
									} else {
										ToastUtils.show(bsonObject.getString("error"));
									}
								}
							});

						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastUtils.show(bsonObject.getString("error"));
								}
							});
						}

					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtils.show("报名错误");
							}
						});
					}
				}
			}.start();
		}
	}

	/**
	 * Builds one entry per selected row: join_item is the row name, join holds the current user's
	 * id (empty when userInfo is null), and partner is the row's partner id. Example: two selected
	 * rows without partners give two entries with the same user id and null partners.
	 */
	private BasicBSONList getIndividualCommitList() {
		BasicBSONList Blist = new BasicBSONList();
		for (CompetitionInterSignBean model : dataList) {
			if (model.isSelected()) {
				BasicBSONObject bo = new BasicBSONObject();
				bo.put("join_item", model.getName()); // 子项名称
				BasicBSONList join = new BasicBSONList();
				if (Constants.userInfo != null) {
					join.add(Constants.userInfo.getString("user_id"));
				}
				bo.put("join", join);
				bo.put("partner", model.getPartner_id());
				Blist.add(bo);
			}
		}
		if (LogE.isLog) {
			LogE.e("wbb", "Blist: "+Blist.toString());
		}
		return Blist;
	}
}
