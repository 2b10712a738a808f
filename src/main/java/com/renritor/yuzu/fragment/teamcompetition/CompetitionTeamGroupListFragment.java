/*
 * Shows the teams of a team competition as a list and lets the organiser regroup them. In mode 0,
 * every resume calls loadData, which first shows two placeholder rows and then fetches the teams
 * on a worker thread. dealData turns each team into a CompetitionManageBean and swaps the list in
 * on the UI thread. The footer's add-group button opens a 2–16 team picker that calls modifyGroup,
 * and the right title button confirms before calling randomPersonsToTeam; both reload the list on
 * success. A tap opens CompetitionTeamManageActivity in mode 0, or in mode 1 returns the tapped
 * name to the caller.
 */
package com.renritor.yuzu.fragment.teamcompetition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.CompetitionTeamManageActivity;
import com.renritor.yuzu.adapter.teamcompetition.CompetitionTeamGroupListAdapter;
import com.renritor.yuzu.bean.BottomPopWindowBean;
import com.renritor.yuzu.bean.competition.CompetitionManageBean;
import com.renritor.yuzu.fragment.BaseFragment;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.CompetitionBottomXm;
import com.renritor.yuzu.view.dialog.YZCompetitionDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 团体赛分组列表
 */
public class CompetitionTeamGroupListFragment extends BaseFragment {
	/**
	 * The adapter holds this exact list, so it is only ever cleared and refilled in place, never
	 * reassigned.
	 */
	private ArrayList<CompetitionManageBean> dataList = new ArrayList<>();
	private CompetitionTeamGroupListAdapter mAdapter;
	private ListView listView;
	private View foorterView;
	private LinearLayout fragment_head;
	private LinearLayout fragment_footer;
	private int ViewType = 0;// 0代表：比赛管理中的分组列 1：代表创建赛程中的选择赛制
	String competition_id = "";
	String competition_xm = "";
	String club_id = "";
	String leader_id = "";
	String item_type = "循环积分赛";
	/**
	 * Last response from loadData; it is written on the worker thread.
	 */
	BasicBSONObject object;

	HashMap<Integer, BasicBSONList> map = new HashMap<Integer, BasicBSONList>();

	CompetitionBottomXm mCompetitionBottomXm;
	BasicBSONList project_list;
	ArrayList<CompetitionManageBean> grouplist = new ArrayList<>();
	/**
	 * When true, the adapter and the add-group children are disabled, add-group clicks are
	 * ignored, and the manage screen gets no "添加" title.
	 */
	boolean is_create;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached and reused; it must be detached from its old parent first,
		// or adding it to a new container throws IllegalStateException.
		if (mView == null) {
			mView = inflater.inflate(R.layout.yuzu_competition_grouplist_fragment_layout, container, false);
			initView(mView);
		}
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	@Override
	public void initView(View view) {
		// Walks the activity window: decor child 0, then its child 1, then that child's child 0;
		// the club_photo_list layout is later added to childAt2.
		ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
		ViewGroup content = (ViewGroup) decor.getChildAt(0);
		ViewGroup childAt = (ViewGroup) content.getChildAt(1);
		ViewGroup childAt2 = (ViewGroup) childAt.getChildAt(0);


		Bundle mBundle = getArguments();
		if (null != mBundle) {
			ViewType = mBundle.getInt("ViewType", 0);
			competition_xm = mBundle.getString("competition_xm");
			competition_id = mBundle.getString("competition_id");
			club_id = mBundle.getString("club_id");
			is_create = mBundle.getBoolean("is_create");

			// "item_meg" holds BSON-encoded bytes; the decoded object's "list" field becomes
			// project_list.
			byte[] meg = mBundle.getByteArray("item_meg");
			if (null != meg) {
				BasicBSONObject item_obj = (BasicBSONObject) BSON.decode(meg);
				project_list = (BasicBSONList) item_obj.get("list");
			}
		}
		listView = (ListView) view.findViewById(R.id.listView);
		fragment_head = (LinearLayout) view.findViewById(R.id.fragment_head);
		fragment_footer = (LinearLayout) view.findViewById(R.id.fragment_footer);
		foorterView = mActivity.getLayoutInflater().inflate(R.layout.yuzu_competition_team_grouplist_foorter_layout, null);
		// Kept invisible until dealData has filled the list.
		foorterView.setVisibility(View.INVISIBLE);
		mAdapter = new CompetitionTeamGroupListAdapter(mActivity,
				dataList);
		mAdapter.setViewEnable(!is_create);
		// The footer is added as non-selectable before setAdapter, so taps on it never reach
		// onItemClick.
		listView.addFooterView(foorterView, null, false);
		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 项目列表条目点击事件处理
				onItemOnClick(position);
			}
		});

		if (ViewType == 1) {
			fragment_head.setVisibility(View.GONE);
		} else {
			// In mode 0 the footer's finish button is removed, leaving add-group as its action.
			Button finish_button = (Button) foorterView.findViewById(R.id.finish_button);
			((ViewGroup)foorterView).removeView(finish_button);
			add_group = (LinearLayout) foorterView.findViewById(R.id.add_group);
			add_group.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!is_create) {
						mCompetitionBottomXm.setVisibility(true);
					}
				}
			});
			setViewGroupEnable(add_group);

			// Inflated into the window hierarchy found above and hidden; album_edit_layout hides
			// itself when clicked.
			RelativeLayout childAt3 = (RelativeLayout) mActivity.getLayoutInflater().inflate(R.layout.club_photo_list, null);
			childAt2.addView(childAt3);
			childAt3.setVisibility(View.GONE);

			album_edit_layout = (RelativeLayout) childAt3.findViewById(R.id.album_edit_layout);
			album_edit_layout.setVisibility(View.GONE);
			album_edit_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					album_edit_layout.setVisibility(View.GONE);
				}
			});
			// Random team assignment overwrites existing groups, so it runs only after the dialog
			// is confirmed; the dialog is created once and reused.
			addRightTextOnClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null == mYZCompetitionDialog) {
						mYZCompetitionDialog = new YZCompetitionDialog(mActivity);
					}
					mYZCompetitionDialog.setTitleVisible(false);
					mYZCompetitionDialog.setContent("此操作会覆盖之前数据，您确定要进行此操作吗？");
					mYZCompetitionDialog.setCancel("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mYZCompetitionDialog.dismiss();
						}
					});
					mYZCompetitionDialog.setConfirm("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mYZCompetitionDialog.dismiss();
							randomPersonsToTeam();
						}
					});
					mYZCompetitionDialog.show();
				}
			});
			initBottomList();
		}
	}
	/**
	 * Only direct children are toggled; views nested deeper keep their enabled state.
	 */
	private void setViewGroupEnable(ViewGroup add_group) {
		for (int i = 0; i < add_group.getChildCount(); i++){
			View childAt = add_group.getChildAt(i);
			childAt.setEnabled(!is_create);
		}
	}

	LinearLayout add_group;
	TextView del_schedule_text;
	YZCompetitionDialog mYZCompetitionDialog = null;

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume also refreshes the list after returning from the team manage
		// screen.
		if (ViewType != 1) {
			loadData();
		}
	}

	/**
	 * 加载网络数据
	 */
	private void loadData() {
		// Placeholders are set on the UI thread before the worker thread starts, so two loading
		// rows show while the request runs.
		showProgressBar();
		setCompetitionGroupData();
		new Thread() {
			public void run() {
				object = DataBaseHelper.getCompetitionPersonList(competition_id, null);
				hiddenProgressBar();
				// Only ok > 0 counts as success; otherwise the server's "error" text is shown and
				// the placeholders stay.
				if (object.getInt("ok") > 0) {
					BasicBSONList list = (BasicBSONList) object.get("list");
					dealData(list);
				} else {
					ToastUtil.show(mActivity, object.getString("error"));
				}
			}
		}.start();

	}

	/**
	 * 加载处理网络数据
	 */

	private void dealData(BasicBSONList list) {
		// A null list leaves the placeholders in place and the footer hidden.
		if (list == null) return;
		ArrayList<CompetitionManageBean> tempList = new ArrayList<>();
		HashMap<Integer, String> letterMap = Constants.getLetterMap();
		for (BasicBSONObject team : (Iterable<BasicBSONObject>) (Iterable) list) {
			CompetitionManageBean bean = new CompetitionManageBean();
			// A non-null club_name is used as the name; otherwise the name is the
			// Constants.getLetterMap entry for group_rank (parsed with getRealInt) plus "队".
			if (team.containsField("club_name") && team.getString("club_name") != null) {
				bean.setName(team.getString("club_name"));
				if (team.containsField("user_id")){
					bean.setUser_id(team.getString("user_id"));
				}

			} else {
				bean.setName(letterMap.get(Constants.getRealInt(team.getString("group_rank"))) + "队");
			}
			// Teams without a manager are flagged first and labelled "未设置".
			if (team.containsField("club_manager") && team.getString("club_manager") != null) {
				bean.setDescribe("领队：" + team.getString("club_manager"));
				bean.setTeamleader(team.getString("club_manager"));
				bean.setFirst(false);
			} else {
				bean.setFirst(true);
				bean.setDescribe("领队：" + "未设置");
			}
			bean.setJoin_id(team.getString("join_id"));
			bean.setShow(true);
			// Every real team gets project_type 2, which is the value onItemOnClick checks before
			// opening the manage screen.
			bean.setProject_type(2);
			if (team.containsField("group_rank")){
				bean.setGroup(team.getInt("group_rank"));
			}
			bean.setType(0);
			// With three members the text becomes "领队：X        3人", and group_list gets the three
			// user_id strings.
			BasicBSONList join = (BasicBSONList) team.get("join");
			if (join != null) {
				bean.setDescribe(bean.getDescribe() + "        " + join.size() + "人");
				BasicBSONList objects = new BasicBSONList();
				for (BasicBSONObject member : (Iterable<BasicBSONObject>) (Iterable) join) {
					objects.add(member.getString("user_id"));
				}
				bean.setGroup_list(objects);
			}
			tempList.add(bean);
		}
		// The adapter's data is changed only on the UI thread; removeAll(dataList) empties the
		// list before the new teams are added.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dataList.removeAll(dataList);
				dataList.addAll(tempList);
				mAdapter.notifyDataSetChanged();
				foorterView.setVisibility(View.VISIBLE);
			}
		});


	}

	/**
	 * 重置列表，先放入两条占位条目
	 */

	private void setCompetitionGroupData() {
		// The same type-1 bean is added twice as two placeholders; setAdapter resets the ListView
		// to the new contents.
		dataList.clear();
		ArrayList<CompetitionManageBean> list = new ArrayList<>();
		CompetitionManageBean mCompetitionManageBean = new CompetitionManageBean();
		mCompetitionManageBean.setType(1);
		list.add(mCompetitionManageBean);
		list.add(mCompetitionManageBean);
		dataList.addAll(list);
		listView.setAdapter(mAdapter);
	}

	/**
	 * 分组列点击事件处理
	 */
	private void onItemOnClick(int position) {

		// Positions map straight onto dataList because the footer is not selectable; taps on
		// placeholder rows (type 1) do nothing.
		CompetitionManageBean bean = dataList.get(position);
		if (bean.getType() == 1) return;
		switch (ViewType) {
			case 0: {
				if (bean.getProject_type() == 2) {
					Intent intent = new Intent();

					intent.putExtra("mFragMentFlag", 8);
					intent.putExtra("item_type", bean.getName());
					intent.putExtra("mTitle", "报名名单");
					// A null right title means the manage screen gets no add action while
					// is_create is true.
					intent.putExtra("mRightTitle", is_create ? null : "添加");
					intent.putExtra("group", bean.getGroup());
					intent.putExtra("competition_id", competition_id);
					intent.putExtra("club_id", club_id);
					intent.putExtra("join_id", bean.getJoin_id());
					intent.putExtra("user_id", bean.getUser_id());
					intent.putExtra("is_create", is_create);
					intent.putExtra("competition_xm", bean.getTeamleader());
					intent.setClass(mActivity,
							CompetitionTeamManageActivity.class);
					if (null != bean.getGroup_list()) {
						intent.putStringArrayListExtra("signUpPersonList",getUserList(bean.getGroup_list()));
					}
					// Request code 136; onActivityResult only calls super, so the refresh comes
					// from onResume.
					startActivityForResult(intent, 136);

				}
				break;
			}
			// Mode 1 returns the tapped name as "rules_name" with result code 1 and closes the
			// activity.
			case 1: {
				// 返回所选的赛制
				String classification = bean.getName();
				Intent data = new Intent();
				data.putExtra("rules_name", classification);
				mActivity.setResult(1, data);
				mActivity.finish();
				break;
			}
		}
	}

	/**
	 * Each element is converted with toString, so the user_id values become plain strings for the
	 * intent extra.
	 */
	private ArrayList<String> getUserList(BasicBSONList obj) {
		ArrayList<String> user_list = new ArrayList<>();
		for (Object o : obj) {
			user_list.add(o.toString());
		}
		return user_list;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}


	@Override
	public boolean backLastActivity() {
		return super.backLastActivity();
	}

	//调整分组
	private void modifyGroup(final int group_number) {
		showProgressBar();
		new Thread() {
			public void run() {
				BasicBSONObject object = DataBaseHelper.teamModifyGroup(competition_id, group_number);
				hiddenProgressBar();
				// Only a negative ok is treated as failure, so ok == 0 also triggers a reload.
				if (object.getInt("ok") < 0) {
					ToastUtil.show(mActivity, object.getString("error"));
				} else {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadData();
						}
					});
				}

			}
		}.start();

	}

	private void initBottomList() {
		// The picker is anchored on getParentView and is shown by the footer's add-group click.
		mCompetitionBottomXm = new CompetitionBottomXm(mActivity, getParentView());

		ArrayList<BottomPopWindowBean> data = new ArrayList<>();
		// Builds 15 options, "2队" to "16队", each carrying its number as group_num for modifyGroup.
		for (int i = 2; i <= 16; i++) {
			data.add(new BottomPopWindowBean(i + "队", false, i));
		}
		// 250 dp converted to pixels for the current screen density.
		mCompetitionBottomXm.setHeight(Constants.dip2px(mActivity, 250));
		mCompetitionBottomXm.setDataSource(mActivity, data);
		mCompetitionBottomXm.setCompetitionXmListener(new CompetitionBottomXm.CompetitionXmListener() {
			@Override
			public void setOnItemClickListener(BottomPopWindowBean bottomPopWindowBean) {
				modifyGroup(bottomPopWindowBean.getGroup_num());
			}
		});
	}

	private void randomPersonsToTeam() {

		new Thread() {
			public void run() {
				showProgressBar();
				BasicBSONObject object = DataBaseHelper.teamAutoDiverTeam(competition_id);

				// Success needs the "ok" field to be present and positive; the reload is posted to
				// the UI thread, while the toast is shown right away.
				if (object.containsField("ok") && object.getInt("ok") > 0) {
					runUIThread(new Runnable() {
						@Override
						public void run() {
							loadData();
						}
					});

					ToastUtil.show(mActivity,"随机分队成功！");
				} else {
					ToastUtil.show(mActivity, object.getString("error"));
				}
				// The progress bar is hidden after either branch, once the request and toast are
				// done.
				hiddenProgressBar();
			}
		}.start();
	}
}
