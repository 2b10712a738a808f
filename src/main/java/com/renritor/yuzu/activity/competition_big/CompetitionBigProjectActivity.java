/*
 * Lets the user pick entry projects from a BSON payload sent in the intent and returns the chosen
 * names to the caller. onCreate decodes the "bs" extra and picks one group's item list, then
 * initView sets up the title bar and list, and initBaseData turns each item into a
 * CompetitionManageBean, pre-ticking names found in the "checked_list" extra. Row taps and the
 * adapter share dataList, so every change is followed by notifyDataSetChanged. The right title
 * button returns the ticked names as "project_list" with RESULT_OK.
 */
package com.renritor.yuzu.activity.competition_big;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.adapter.competition_big.CompetitionBigProjectAdapter;
import com.renritor.yuzu.bean.competition.CompetitionManageBean;
import com.renritor.yuzu.bean.competition_big.CompetitionBigBean;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 报名选择项目
 * 
 */
public class CompetitionBigProjectActivity extends BaseActivity {
	CompetitionBigProjectAdapter adapter;
	ListView listView;
	/**
	 * Mutated only in place and then redrawn through the adapter, which was built with this same
	 * reference.
	 */
	ArrayList<CompetitionManageBean> dataList = new ArrayList<CompetitionManageBean>();

	LinearLayout fragment_footer, fragment_head;

	BasicBSONList item;
	String project_group = "";

	ImageView person_sex, person_header;
	TextView person_id_card, person_name, person_phone;
	ArrayList<String> checked_list;// 使用这个来检测项目然后给数据
	boolean jianxiang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_competition_big_apply_layout);
		BasicBSONObject obj = (BasicBSONObject) BSON.decode(getIntent().getByteArrayExtra("bs"));
		// A payload that decodes to nothing closes the screen before any view setup.
		if (obj == null) {
			this.finish();
			return;
		}
		BasicBSONList project = (BasicBSONList) obj.get("project");
		MLog.i("project", project.toString());

		// When true, rows toggle independently; when absent, the list behaves as single choice.
		jianxiang = obj.getBoolean("jianxiang", false);

		checked_list = getIntent().getStringArrayListExtra("checked_list");

		if (getIntent().hasExtra("project_group")) {
			project_group = getIntent().getStringExtra("project_group");
			// The loop never breaks and matches by substring, so the last group whose "group" text
			// contains project_group wins; for example, "A" also matches a group named "AB".
			for (Object list : project) {
				BasicBSONObject bson = (BasicBSONObject) list;
				if (bson.getString("group").contains(project_group)) {
					item = (BasicBSONList) bson.get("item");// 分组项目
				}
			}
		}

		// Falls back to the first group when no project_group extra was given or nothing matched
		// it.
		if (item == null) {
			if (project.size() == 0) {
				// With an empty project list, initView is skipped, so the title bar and list get
				// no handlers.
				return;
			}
			BasicBSONObject proData0 = (BasicBSONObject) project.get(0);
			item = (BasicBSONList) proData0.get("item");// 分组项目
		}
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initView() {
		mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
		mainTopbar.setBackgroundColor(getResources().getColor(R.color.competition_signin_next_button));

		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText("报名项目");

		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnRigh.setText("完成");
		ivTitleBtnRigh.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				ArrayList<String> list = new ArrayList<String>();
				// Names are returned in list order, which follows the order of the group's items.
				for (CompetitionManageBean bean : dataList) {
					if (bean.isChecked()) {
						list.add(bean.getName());
					}
				}
				intent.putStringArrayListExtra("project_list", list);
				setResult(RESULT_OK, intent);
				finish();

			}
		});

		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		fragment_head = (LinearLayout) findViewById(R.id.fragment_head);

		fragment_footer = (LinearLayout) findViewById(R.id.fragment_footer);

		listView = (ListView) findViewById(R.id.listView);
		adapter = new CompetitionBigProjectAdapter(this, dataList);
		adapter.setJianxiang(jianxiang);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				CompetitionManageBean bean = dataList.get(pos);
				// Multi-choice mode flips only the tapped row.
				if (jianxiang) {
					if (bean.isChecked()) {
						bean.setChecked(false);
					} else {
						bean.setChecked(true);
					}

				} else {
					// Single-choice mode: tapping position 2 of 4 leaves only index 2 checked and
					// clears the other three.
					for (int i = 0; i < dataList.size(); i++) {
						CompetitionManageBean bean2 = dataList.get(i);
						if (pos == i) {
							bean2.setChecked(true);
						} else {
							bean2.setChecked(false);
						}

					}
				}
				adapter.notifyDataSetChanged();

			}
		});

		initBaseData();

		super.initView();
	}

	private void initBaseData() {
		final ArrayList<CompetitionManageBean> temp = new ArrayList<CompetitionManageBean>();
		for (Object list : item) {
			BasicBSONObject tempItem = (BasicBSONObject) list;
			String name = tempItem.getString("name");

			CompetitionManageBean bean = new CompetitionManageBean();
			// A name listed several times in checked_list is simply set checked again, with no
			// other effect.
			for (String checkedName : checked_list) {
				if (name.equals(checkedName)) {
					bean.setChecked(true);
				}
			}
			bean.setName(name);
			temp.add(bean);
		}
		// The beans are built off the shared list, then swapped in on the UI thread so the adapter
		// never sees a half-filled list.
		runUIThread(new Runnable() {

			@Override
			public void run() {
				dataList.removeAll(dataList);
				dataList.addAll(temp);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Passes its arguments unchanged, in the same order, to the CompetitionBigBean constructor.
	 */
	private CompetitionBigBean getBean(boolean youjiantou, boolean kongxin, String title1, String title2, String path,
			boolean isVideo, String tip, int isSelected) {
		return new CompetitionBigBean(youjiantou, kongxin, title1, title2, path, isVideo, tip, isSelected);
	}

}
