/*
 * Lists the gyms in the user's current city, nearest first, lets the user narrow them by name, and
 * returns the tapped gym's "name" and "id" as an OK result. A background thread fetches and sorts
 * the gyms, then hands them to the UI thread, which fills dataList. Each search rebuilds
 * filterList and swaps the adapter over to it. An empty search box swaps back to dataList. The
 * item-click handler reads from whichever adapter was set last.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MyMoveConditionAdapter;
import com.renritor.yuzu.bean.MyMoveMentConditionBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.CityUtil;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.view.AppleSearchView;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CompetitionSelectAddressActivity extends BaseActivity {
	private ListView listView;
	private AppleSearchView searchView;
	private MyMoveConditionAdapter adapter = null;
	/**
	 * dataList keeps every gym loaded for the city in distance order. filterList is cleared and
	 * refilled on each search, so results never pile up across searches.
	 */
	private ArrayList<MyMoveMentConditionBean> dataList = new ArrayList<MyMoveMentConditionBean>();
	private ArrayList<MyMoveMentConditionBean> filterList = new ArrayList<MyMoveMentConditionBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zyl_city_address_layout);
		initView();
	}

	@Override
	public void initView() {
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);

		mainTopbar.setBackgroundColor(Color.parseColor("#FF8D30"));
		ivTitleName.setText("选择地址");
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleBtnRigh.setText("地图");
		ivTitleBtnRigh.setTextColor(getResources().getColorStateList(R.color.zyl_competion_topbar_righttext_color));
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		listView = (ListView) findViewById(R.id.listView);
		searchView = (AppleSearchView) findViewById(R.id.searchView);
		searchView.setHintText("请输入名称");
		// Binds the list to the still-empty dataList, so an adapter exists before the background
		// load calls notifyDataSetChanged on it.
		setDataSource(dataList);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				try {
					// The list has no header view, so the click position indexes the adapter's
					// list directly. Any exception here is swallowed, and the screen then stays
					// open with no result set.
					MyMoveMentConditionBean bean = adapter.getList().get(arg2);
					adapter.notifyDataSetChanged();
					Intent intent = new Intent();
					intent.putExtra("name", bean.getName());
					intent.putExtra("id", bean.getId());
					setResult(RESULT_OK, intent);
					finish();
				} catch (Exception e) {

				}
			}
		});

		searchView.setAppleSearchViewListener(new AppleSearchView.AppleSearchViewListener() {

			@Override
			public void onKeyDown(boolean empty) {
				// A cleared box shows the full list again. Otherwise the box's current text is
				// matched against every gym name through Constants.matchingKey.
				if (empty) {
					setDataSource(dataList);
				} else {
					searchKeyWord(searchView.getText());
				}

			}
		});

		// dataList starts empty in each new activity instance, so the first initView always starts
		// one background load.
		if (dataList.size() == 0) {
			loadAddressData();
		}
	}

	private void searchKeyWord(String key) {
		// A null, empty or whitespace-only key returns early and leaves the list on screen as it
		// is.
		if (key == null || key.trim().length() < 1) {
			return;
		}
		ArrayList<MyMoveMentConditionBean> searchResult = new ArrayList<MyMoveMentConditionBean>();
		for (MyMoveMentConditionBean bean : dataList) {
			if (Constants.matchingKey(key, bean.getName())) {
				searchResult.add(bean);
			}
		}
		filterList.clear();
		filterList.addAll(searchResult);
		setDataSource(filterList);
	}

	private void setDataSource(ArrayList<MyMoveMentConditionBean> list) {
		// A fresh adapter is built on every switch, so the adapter field always matches the list
		// on screen, which the click handler depends on.
		adapter = new MyMoveConditionAdapter(this, list);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void loadAddressData() {
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				BasicBSONObject result = DataBaseHelper.getGymList(CityUtil.getCurLoactionCity());
				// A non-positive "ok" ends the load with nothing posted, so the list stays empty.
				if (result.getInt("ok") > 0) {
					BasicBSONList object = (BasicBSONList) result.get("list");
					final ArrayList<MyMoveMentConditionBean> tempList = new ArrayList<MyMoveMentConditionBean>();
					for (Object o : object) {
						BasicBSONObject listBS = (BasicBSONObject) o;
						MyMoveMentConditionBean bean = new MyMoveMentConditionBean();
						LatLng rl = new LatLng(listBS.getDouble("lat"), listBS.getDouble("lng"));
						// The distance to this gym is stored as text with a "km" suffix in desc.
						// The row shows it, and the sort below parses it back.
						float distance = Constants.conutIntence(rl);
						bean.setName(listBS.getString("name"));
						bean.setId(listBS.getString("gym_id"));
						bean.setDesc(distance + "km");
						tempList.add(bean);
					}

					// nearest gyms first
					Collections.sort(tempList, new Comparator<Object>() {
						public int compare(Object o1, Object o2) {
							MyMoveMentConditionBean s1 = (MyMoveMentConditionBean) o1;
							MyMoveMentConditionBean s2 = (MyMoveMentConditionBean) o2;
							// The suffix is stripped and the number compared. For example, "1.5km"
							// against "0.8km" compares 1.5 with 0.8 and returns 1, so the 0.8 km
							// gym sorts first.
							if (Constants.getRealFloat(s1.getDesc().replace("km", "")) < Constants.getRealFloat(s2.getDesc().replace("km", ""))) {
								return -1;
							} else if (Constants.getRealFloat(s1.getDesc().replace("km", "")) > Constants.getRealFloat(s2.getDesc().replace("km", ""))) {
								return 1;
							} else {
								return 0;
							}
						}
					});

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The list is refilled inside runOnUiThread because the adapter reads
							// it while drawing rows.
							dataList.clear();
							dataList.addAll(tempList);
							adapter.notifyDataSetChanged();
						}
					});

				}
			}
		});

	}

	public void setHeight(int dpi) {
		// The argument goes straight into LayoutParams as the height, which is measured in pixels,
		// with the width set to full.
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpi);
		listView.setLayoutParams(linearParams);
	}

}
