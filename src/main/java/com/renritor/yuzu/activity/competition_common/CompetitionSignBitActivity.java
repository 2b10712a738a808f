/*
 * Shows the draw positions of one competition item and lets the user reorder them. Entries load on
 * a worker thread into xDatalist, are grouped into display rows by dealData, and reach the
 * adapter's dataList only through reFresh on the UI thread. In edit mode, tapping two rows records
 * their positions in changeList; the swap button exchanges those two entries, while the random
 * button shuffles the whole list. After either change the new join_id order is saved and the rows
 * are rebuilt from the same list.
 */
package com.renritor.yuzu.activity.competition_common;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ListBaseActivity;
import com.renritor.yuzu.adapter.CompetitionSignBitAdapter;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;
import com.dl7.player.utils.NavUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 签位设置Activity
 * 
 */
public class CompetitionSignBitActivity extends ListBaseActivity {

	private Button change_button, random_button;
	/**
	 * 0代表个人模式 1代表团队模式
	 */
	private int viewType = 0;
	/**
	 * 0 selects elimination grouping in dealData and 1 selects round-robin; it is also passed to
	 * the adapter.
	 */
	private int competitonType = 0;
	private String competition_xm;
	private String competition_id;

	/**
	 * countMode fills this with the indexes it treats as paired, and keep with the indexes it
	 * leaves unpaired.
	 */
	private ArrayList<Integer> against = null;
	private ArrayList<Integer> keep = null;
	/** 空余的个数 */
	private int empty = 0;
	/** 前二轮不打的人数 */
	private int temp = 0;
	/** 对抗的个数 */
	private int agaiLength = 0;

	/**
	 * dataList is the adapter's backing list: each row is either one entry or a wrapper whose
	 * "tlist" holds two entries.
	 */
	CompetitionSignBitAdapter mAdapter = null;
	ArrayList<BasicBSONObject> dataList = new ArrayList<BasicBSONObject>();
	/**
	 * xDatalist is the flat entry order from the database, the only list that is swapped, shuffled
	 * and saved.
	 */
	private BasicBSONList xDatalist;
	/**
	 * Fetched once for the current entry count and then reused, which works because swapping and
	 * shuffling never change the size.
	 */
	private BasicBSONList numList;
	View bottomView = null;
	private boolean isEditable = false;
	/**
	 * Row positions as strings, at most two, in the order the rows were tapped.
	 */
	private ArrayList<String> changeList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewType = getIntent().getIntExtra("viewType", 0);
		competitonType = getIntent().getIntExtra("competitonType", 0);
		competition_id = getIntent().getStringExtra("competition_id");
		competition_xm = getIntent().getStringExtra("competition_xm");
		initView();
	}

	@Override
	public void initView() {
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		ivTitleName.setText("签位设置");
		ivTitleBtnRigh.setVisibility(View.VISIBLE);

		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnLeft
		.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Inflated with no parent; showBottomView attaches it to the decor view and detaches it
		// again.
		bottomView = inflater.inflate(
				R.layout.zyl_competition_signbit_bottom_layout, null);
		int mNavigationBarHeight = NavUtils.getNavigationBarHeight(CompetitionSignBitActivity.this);
		// Bottom padding keeps the buttons above a visible navigation bar.
		if (mNavigationBarHeight > 0) {
			bottomView.setPadding(0, 0, 0, mNavigationBarHeight);
		}
		change_button = (Button) bottomView.findViewById(R.id.change_button);
		random_button = (Button) bottomView.findViewById(R.id.random_button);
		change_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (changeList.size() >= 2) {
					int setI = Constants.getRealInt(changeList.get(1));
					int getI = Constants.getRealInt(changeList.get(0));
					BasicBSONObject setObject = (BasicBSONObject) xDatalist
							.get(setI);
					BasicBSONObject getObject = (BasicBSONObject) xDatalist
							.get(getI);

					// Each add shifts the old entry one place right, so the remove right after it
					// deletes that old entry. For getI=1 and setI=3, index 1 gets the entry from 3
					// and index 3 gets the entry from 1.
					xDatalist.add(getI, setObject);
					xDatalist.remove(getI + 1);
					xDatalist.add(setI, getObject);
					xDatalist.remove(setI + 1);
					// Selection flags are cleared before the save so no entry keeps "selected"
					// once the rows are rebuilt.
					clearAllSelected(xDatalist);
					saveCompetitionOrder();
					dealData(xDatalist);
				}
			}
		});
		random_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (xDatalist != null && xDatalist.size() > 0) {
					// Shuffles xDatalist in place, so the saved order and the rebuilt rows follow
					// the new order.
					Collections.shuffle(xDatalist);
					saveCompetitionOrder();
					dealData(xDatalist);
				}
			}
		});
		ivTitleBtnRigh.setText("编辑");
		ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBottomView();
			}
		});
		mAdapter = new CompetitionSignBitAdapter(CompetitionSignBitActivity.this,
				dataList);
		mAdapter.setCompetitionType(competitonType);
		mAdapter.setBaseAdapterListener(new MBaseAdapter.BaseAdapterListener() {
			@Override
			public void onItemOnclick(int position, View childView, Object... objects) {
				if (!isEditable) {
					return;
				}
				BasicBSONObject bean = (BasicBSONObject) objects[0];
				if (bean != null) {
					if (bean.getBoolean("selected", false)) {
						bean.put("selected", false);
						// changeList holds Strings, so this is remove(Object) and deletes the
						// matching position value rather than an index.
						changeList.remove(position+"");
						mAdapter.notifyDataSetChanged();
						return;
					}
					if (changeList.size() >= 2) {
						ToastUtil
								.show(CompetitionSignBitActivity.this, "已经有两项被选中");
						return;
					}
					changeList.add(position+"");
					// The selected flag is known to be false at this point, so this sets it to
					// true.
					bean.put("selected", !bean.getBoolean("selected", false));
					mAdapter.notifyDataSetChanged();
					if (changeList.size() >= 2) {
						change_button.setEnabled(true);
					}
				}
			}
		});
		getListView().setAdapter(mAdapter);
		loadSingleCompetitionData(competition_xm);
	}

	/**
	 * Edit mode is on exactly while bottomView has a parent, so each call flips between the two
	 * states; both ways start with no selection and a disabled swap button.
	 */
	private void showBottomView() {
		ViewGroup rootview = (ViewGroup) getWindow().getDecorView();
		if (rootview == null || bottomView == null) {
			return;
		}
		changeList.clear();
		if (bottomView.getParent() != null) {
			rootview.removeView(bottomView);
			isEditable = false;
			ivTitleBtnRigh.setText("编辑");
			clearAllSelected(xDatalist);
		} else {
			rootview.addView(bottomView);
			isEditable = true;
			ivTitleBtnRigh.setText("完成");
		}
		change_button.setEnabled(false);
		mAdapter.setEditable(isEditable);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The flags live on the entry objects that dealData also places in dataList, so clearing them
	 * here is what the adapter shows.
	 */
	private void clearAllSelected(BasicBSONList newData) {
		if (newData == null || newData.size() <= 0) {
			return;
		}
		for (BasicBSONObject childView : (Iterable<BasicBSONObject>) (Iterable) newData) {
			childView.put("selected", false);
		}
		changeList.clear();
		change_button.setEnabled(false);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 加载单项数据
	 */
	private void loadSingleCompetitionData(String xm) {
		// The database call and dealData run off the UI thread; only reFresh touches the adapter
		// list.
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				BasicBSONObject object = DataBaseHelper
						.getCompetitionPersonList(competition_id, xm);
				// A positive "ok" means success; anything else only shows the returned error, and
				// xDatalist stays as it was.
				if (object.getInt("ok") > 0) {
					xDatalist = (BasicBSONList) object.get("list");
					if (viewType == 1) {
						changTeamData(xDatalist);
					}
					dealData(xDatalist);
				} else {
					ToastUtil.show(CompetitionSignBitActivity.this,
							object.getString("error"));
				}
				hiddenProgressBar();
			}
		});
	}

	/**
	 * Rewrites team records in place so they carry the name, avatar and sex fields that
	 * single-entry records carry, and drops "join".
	 */
	private void changTeamData(BasicBSONList data) {
		if (data != null && data.size() > 0) {
			for (BasicBSONObject object : (Iterable<BasicBSONObject>) (Iterable) data) {
				object.put("name", object.getString("club_name"));
				object.put("avatar", object.getString("club_avatar"));
				object.put("sex", "男");
				object.remove("join");
			}
		}
	}

	/**
	 * In elimination mode, the layout from countModeFinished is used whenever it succeeds, so
	 * countMode runs only when that lookup fails. Either way each entry's "position" is set to its
	 * index in data.
	 */
	@Override
	public void dealData(BasicBSONList data) {
		if (data != null && data.size() > 0) {
			ArrayList<BasicBSONObject> templist = new ArrayList<BasicBSONObject>();
			if (competitonType == 0) {// 0代表淘汰制，1代表循环制
				boolean haveFinished = countModeFinished(data);
				if (!haveFinished) {
					countMode(data.size());
					// When empty equals the entry count, as with two entries (4 - 2), every entry
					// is paired straight through.
					if (empty != data.size()) {
						for (int i = 0; i < temp; i++) {
							BasicBSONObject object = (BasicBSONObject) data.get(i);
							object.put("position", i);
							templist.add(object);
						}
						addTwoPerson(data, templist, agaiLength, temp);
						if (empty > 1) {
							BasicBSONObject ou = (BasicBSONObject) data.get(data.size() - 1);
							ou.put("position", data.size() - 1);
							templist.add(ou);
						}
					} else {
						addTwoPerson(data, templist, data.size(), 0);
					}
					reFresh(templist);
				}
			} else {
				for (int i = 0; i < data.size(); i++) {
					BasicBSONObject object = (BasicBSONObject) data.get(i);
					object.put("position", i);
					templist.add(object);
				}
				reFresh(templist);
			}
		}
	}

	/**
	 * Pairs size entries of data starting at start into "tlist" rows, and an odd leftover becomes
	 * a single row. For size 5 and start 1 the rows are (1,2), (3,4) and 5.
	 */
	private void addTwoPerson(BasicBSONList data,
			ArrayList<BasicBSONObject> templist, int size, int start) {
		if (size > 0) {
			for (int i = 0; i < size / 2; i++) {
				BasicBSONObject object = new BasicBSONObject();
				BasicBSONList list = new BasicBSONList();
				BasicBSONObject oj = (BasicBSONObject) data.get(2 * i + start);
				BasicBSONObject ou = (BasicBSONObject) data.get(2 * i + 1
						+ start);
				oj.put("position", 2 * i + start);
				ou.put("position", 2 * i + 1 + start);
				list.add(oj);
				list.add(ou);
				object.put("tlist", list);
				templist.add(object);
			}
			if (size % 2 > 0) {
				BasicBSONObject oj = (BasicBSONObject) data.get(start + size - 1);
				oj.put("position", start + size - 1);
				templist.add(oj);
			}
		}
	}

	/**
	 * templist is built on a worker thread, and dataList is changed only inside this UI-thread
	 * runnable.
	 */
	private void reFresh(final ArrayList<BasicBSONObject> templist) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dataList.clear();
				dataList.addAll(templist);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Each numList value is the last index of a group, and each group is paired separately. With
	 * [2,5] and 8 entries the rows are (0,1), 2, (3,4), 5 and (6,7). An empty numList pairs
	 * everything.
	 */
	private boolean countModeFinished(BasicBSONList data) {
		boolean haveFinished = false;
		if (numList == null) {
			BasicBSONObject object = DataBaseHelper.getLunkong(data.size());
			if (object.getInt("ok") > 0) {
				numList = (BasicBSONList) object.get("list");
			} else {
				ToastUtil.show(this, object.getString("error"));
				return haveFinished;
			}
		}
		if (numList != null) {
			haveFinished = true;
			ArrayList<BasicBSONObject> templist = new ArrayList<BasicBSONObject>();
			if (numList.size() > 0) {
				int start = 0;
				for (int i = 0; i < numList.size(); i++) {
					int index = Constants.getRealInt(""+numList.get(i));
					index += 1;
					addTwoPerson(data, templist, index - start, start);
					start = index;
				}
				if (start < data.size()) {
					addTwoPerson(data, templist, data.size() - start, start);
				}
			} else {
				addTwoPerson(data, templist, data.size(), 0);
			}
			reFresh(templist);
		}
		return haveFinished;
	}

	/**
	 * 淘汰赛计算模型
	 */
	private void countMode(int peopleNum) {
		// For 6 entries: level 3 and empty 2, so temp 1, agaiLength 4 and keep [0,5]. dealData
		// then builds 0, (1,2), (3,4), 5. For 7 entries empty is 1, so only entry 0 stays
		// unpaired.
		int level = countLog2N(peopleNum) + 1;
		empty = (int) (Math.pow(2, level) - peopleNum);
		against = new ArrayList<Integer>();
		keep = new ArrayList<Integer>();
		if ((countLog2N(peopleNum)) > 1) {
			temp = (empty == 1) ? empty : empty - 1;
			for (int k = 0; k < temp; k++) {
				keep.add(k);
			}
			agaiLength = ((empty == 1) ? peopleNum : peopleNum - 1) - temp;
			if (empty > 1) {
				keep.add(peopleNum - 1);
			}
			if (agaiLength > 0) {
				for (int m = 0; m < agaiLength; m++) {
					against.add(temp + m);
				}
			}
		} else {
			if (peopleNum > 0) {
				for (int m = 0; m < peopleNum; m++) {
					against.add(m);
				}
			} 
		}
	}

	/**
	 * @param peopleNum
	 * @return 返回log2(peopleNum)
	 */
	private int countLog2N(int peopleNum) {
		// The int cast floors the result, so 6 gives 2.
		return (int) (Math.log(peopleNum) / Math.log(2));
	}
	
	/**
	 * 保存赛程顺序
	 */
	private void saveCompetitionOrder() {
		// Only join_id values are sent, in the current xDatalist order, which the server stores as
		// the new draw order.
		if (xDatalist != null && xDatalist.size() > 0) {
			showProgressBar();
			ThreadUtils.newThreadExe(new Runnable() {
				@Override
				public void run() {
					int size = xDatalist.size();
					BasicBSONList jlist = new BasicBSONList();
					for (int i = 0; i < size; i++) {
						Object join_id = ((BasicBSONObject)xDatalist.get(i)).getString("join_id");
						jlist.add(join_id);
					}
					BasicBSONObject callback = DataBaseHelper.saveCompetitionOrder(competition_id, competition_xm, jlist);
					// A negative "ok" shows the error; the local order is kept either way.
					if (callback.getInt("ok") < 0) {
						ToastUtil.show(CompetitionSignBitActivity.this, callback.getString("error"));
					}
					hiddenProgressBar();
				}
			});
		}
	}
}
