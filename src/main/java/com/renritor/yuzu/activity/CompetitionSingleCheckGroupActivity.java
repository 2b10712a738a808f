/*
 * Shows the group names passed in the "notCheckGroup" extra as rows the user can check, collects a
 * teammate per row, and returns the checked rows BSON-encoded under "bs". Tapping a row toggles
 * its check. The adapter's radio-button callback opens a picker screen with request code 132 and
 * the row position in "pos". onActivityResult then builds a teammate object from the returned
 * extras and stores it on that row. The confirm button runs back(), which requires at least one
 * checked row. Every checked row whose name contains 男双, 女双 or 混双 must also have a teammate before
 * the result is sent.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.CompetitionSelectGroupAdapter;
import com.renritor.yuzu.bean.CompetitionSelectGroupBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CompetitionSingleCheckGroupActivity extends BaseActivity {
	/**
	 * Holds one bean per passed group name. A bean's index here is the "pos" that is sent to the
	 * picker screens and read back from them.
	 */
	ArrayList<CompetitionSelectGroupBean> secondList = new ArrayList<CompetitionSelectGroupBean>();
	/**
	 * Must be supplied in the intent, since getData iterates it without a null check.
	 */
	ArrayList<String> notCheckGroup;
	ListView second_listView;
	CompetitionSelectGroupAdapter selectAdapter;
	View secondfooter;

	/**
	 * Taken from the "type" extra, default 0. Any nonzero value sends teammate picking to
	 * ClubMemberActivity with the club id and name instead of the user-info screen.
	 */
	int type = 0;
	String club_id = "";
	String club_name_str = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.yuzu_competition_finish);
		// The extras are read before super.onCreate, so they are in place for anything that runs
		// during the base class setup.
		notCheckGroup = getIntent().getStringArrayListExtra("notCheckGroup");
		type = getIntent().getIntExtra("type", 0);
		club_id = getIntent().getStringExtra("club_id");
		club_name_str = getIntent().getStringExtra("club_name_str");
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void initView() {
		((RelativeLayout) findViewById(R.id.mainTopbar)).setBackgroundColor(getResources().getColor(R.color.competition_signin_next_button));
		((TextView) findViewById(R.id.ivTitleName)).setText("比赛报名");

		XBackTextView backImg = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		backImg.setImageResource(R.drawable.top_icon_back);

		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		second_listView = (ListView) findViewById(R.id.listView);

		selectAdapter = new CompetitionSelectGroupAdapter(this, secondList);
		selectAdapter.setListenner(new SRbListenner());

		// The header and footer are added before setAdapter, which older ListView versions
		// require.
		initViewSecondPageHeader();
		initViewSecondPageFooter();
		second_listView.setAdapter(selectAdapter);
		second_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				MLog.i("pos", arg2 + "");
				// position 0 is the header view
				int pos = arg2 - 1;
				if (pos >= 0 && pos < secondList.size()) {
					if (secondList.get(pos).isChecked()) {
						secondList.get(pos).setChecked(false);
					} else {
						secondList.get(pos).setChecked(true);
					}
				}
				selectAdapter.notifyDataSetChanged();
			}
		});
		getData();
		super.initView();
	}

	@Override
	protected void onResume() {
		setFullfoot();
		super.onResume();
	}

	private void setFullfoot() {
		int dpi = 0;
		int mate_dpi = 0;
		for (CompetitionSelectGroupBean bean : secondList) {
			// A row adds 100 only if it is checked and its name contains all three doubles names.
			// Every other row adds 70.
			if (bean.isChecked() && bean.getGroup().contains("男双") && bean.getGroup().contains("女双") && bean.getGroup().contains("混双")) {
				mate_dpi = mate_dpi + 100;
			} else {
				dpi = dpi + 70;
			}
			int fullDp = dpi + mate_dpi;
			// Called once per row with the running total, so the last call carries the full sum.
			// For example, two plain rows give 70, then 140. An empty list makes no call.
			Constants.setListViewFull(60, secondfooter, fullDp, this);
		}
	}

	private void initViewSecondPageHeader() {
		View view = this.getLayoutInflater().inflate(R.layout.yuzu_competition_select_group_header, null);
		second_listView.addHeaderView(view);
	}

	private void initViewSecondPageFooter() {
		secondfooter = this.getLayoutInflater().inflate(R.layout.yuzu_competition_select_group_footer, null);
		Button left_button = (Button) secondfooter.findViewById(R.id.left_button);
		Button right_button = (Button) secondfooter.findViewById(R.id.right_button);
		left_button.setText("<  上一步  ");
		right_button.setText("确认");
		left_button.setVisibility(View.GONE);
		right_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		second_listView.addFooterView(secondfooter);
	}

	private void getData() {
		ArrayList<CompetitionSelectGroupBean> list = secondList;
		// list refers to the same object as secondList, so this empties it before the rows are
		// rebuilt from notCheckGroup.
		list.removeAll(secondList);
		for (String string : notCheckGroup) {
			CompetitionSelectGroupBean bean = new CompetitionSelectGroupBean();
			bean.setGroup(string);
			secondList.add(bean);
		}
		selectAdapter.notifyDataSetChanged();
	}

	public class SRbListenner implements CompetitionSelectGroupAdapter.RadioButtonListenner {
		@Override
		public void onRbClick(int pos, int type) {
			if (pos >= 0 && pos < secondList.size()) {
				// The qualified name reads the activity's type field. The plain type below is the
				// callback's own parameter, which shadows that field.
				if (CompetitionSingleCheckGroupActivity.this.type != 0) {
					Intent intent = new Intent();
					intent.putExtra("club_id", club_id);
					MLog.i("Club_id", club_id);
					intent.putExtra("club_name", club_name_str);
					intent.putExtra("viewType", 7);
					intent.putExtra("pos", pos);
					intent.setClass(CompetitionSingleCheckGroupActivity.this, ClubMemberActivity.class);
					startActivityForResult(intent, 132);
				} else {
					Intent intent = new Intent(CompetitionSingleCheckGroupActivity.this, CompetitionSingleUserInfoActivity.class);
					intent.putExtra("pos", pos);
					intent.putExtra("type", type);
					// A nonzero callback type pre-fills the user-info screen with the row's
					// current teammate fields.
					if (type != 0) {
						BasicBSONObject mateObj = secondList.get(pos).getTeammate();
						intent.putExtra("avatar", mateObj.getString("avatar"));
						intent.putExtra("name", mateObj.getString("name"));
						intent.putExtra("phone", mateObj.getString("phone"));
						intent.putExtra("id_number", mateObj.getString("id_number"));
					}
					startActivityForResult(intent, 132);
				}
			}

			selectAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 132) {
			// A missing "pos" defaults to -1, and the result is then ignored.
			int pos = data.getIntExtra("pos", -1);
			if (pos > -1) {
				CompetitionSelectGroupBean bean = secondList.get(pos);
				BasicBSONObject mate = new BasicBSONObject();
				// The picture is stored as "avatar" when the picker returns one, otherwise as
				// "path".
				if (data.hasExtra("avatar")) {
					mate.put("avatar", data.getStringExtra("avatar"));
				} else {
					mate.put("path", data.getStringExtra("path"));
				}

				mate.put("name", data.getStringExtra("name"));
				mate.put("phone", data.getStringExtra("phone"));
				if (data.hasExtra("sex")) {
					mate.put("sex", data.getStringExtra("sex"));
				}
				// The returned "id_card" extra is stored under "id_number", the same key that is
				// sent out when a teammate is edited.
				mate.put("id_number", data.getStringExtra("id_card"));
				MLog.i("返回人物", mate.toString());
				bean.setTeammate(mate);
				selectAdapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void back() {
		ArrayList<CompetitionSelectGroupBean> checkedGroup = checkedGroup();
		// The checks run in order: first at least one group, then teammates. Each failure shows a
		// toast and keeps the screen open.
		if (checkedGroup.size() == 0) {
			ToastUtil.show(this, "请选择组别");
			return;
		}

		if (!isCheckedMate()) {
			ToastUtil.show(this, "您选择了双打，还未选择队友");
			return;
		}

		Intent intent = new Intent();
		BasicBSONList checkedList = getBslistByCheckedList(checkedGroup);
		BasicBSONObject obj = new BasicBSONObject();
		obj.put("list", checkedList);
		// The whole list is wrapped in one object and passed as encoded BSON bytes, so the caller
		// must decode "bs" with BSON.
		intent.putExtra("bs", BSON.encode(obj));
		setResult(RESULT_OK, intent);
		finish();
	}

	private BasicBSONList getBslistByCheckedList(ArrayList<CompetitionSelectGroupBean> checkedGroup) {
		BasicBSONList list = new BasicBSONList();
		for (CompetitionSelectGroupBean has : checkedGroup) {
			BasicBSONObject obj = new BasicBSONObject();
			obj.put("join_group", has.getGroup());
			// Rows without a teammate put a null value here.
			obj.put("teammate", has.getTeammate());
			list.add(obj);
		}
		return list;
	}

	private ArrayList<CompetitionSelectGroupBean> checkedGroup() {
		ArrayList<CompetitionSelectGroupBean> checkedGroup = new ArrayList<CompetitionSelectGroupBean>();
		for (int i = 0; i < this.secondList.size(); i++) {
			if (secondList.get(i).isChecked()) {
				checkedGroup.add(secondList.get(i));
			}
		}
		return checkedGroup;
	}

	private boolean isCheckedMate() {
		boolean b = true;
		for (CompetitionSelectGroupBean has : secondList) {
			if (has.isChecked()) {
				if (has.getGroup().contains("男双") || has.getGroup().contains("女双") || has.getGroup().contains("混双")) {
					// A missing or empty teammate on any checked doubles row makes the result
					// false. Unchecked rows are skipped, so an empty list returns true.
					if (has.getTeammate() == null || has.getTeammate().isEmpty()) {
						b = false;
					}
				}
			}
		}
		return b;
	}
}
