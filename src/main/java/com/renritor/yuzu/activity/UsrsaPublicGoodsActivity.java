/*
 * Shows a merchant's own goods in two tabs, on sale and off shelf. The goods are fetched once on a
 * worker thread and split by status into outSellList and offShelfList, and the visible dataList is
 * refilled from one of them whenever a tab is tapped. Tapping a row opens a bottom menu whose
 * choices depend on currentGoodsStatus. Menu types 1, 3 and 4 send a command for the row at
 * currentSelectPosition and then move or drop that object between the lists on the UI thread. Type
 * 2 and the title button open UsrsaAddGoodsActivity, whose returned BSON bytes are appended or
 * merged in onActivityResult.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabWidget;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.UsrsaPublicGoodsAdapter;
import com.renritor.yuzu.bean.BottomPopWindowBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.IphoneBottomlist;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 说明: 发布
 */
public class UsrsaPublicGoodsActivity extends BaseActivity implements
		View.OnClickListener {
	private TabWidget mTabWidget = null;
	private ListView listView = null;
	private UsrsaPublicGoodsAdapter adapter = null;
	private BasicBSONList dataList = new BasicBSONList();
	private IphoneBottomlist bottomlist = null;
	/**
	 * Is 1 while the on-sale tab is selected and 0 for the off-shelf tab; it picks the menu items,
	 * the master list that refreshDataByTab copies from, and whether a newly added item shows at
	 * once.
	 */
	private int currentGoodsStatus = 1;
	private ArrayList<BottomPopWindowBean> outSellitems, offShelfitems;
	/** 出售中 **/
	private BasicBSONList outSellList = new BasicBSONList();
	/** 已下架 **/
	private BasicBSONList offShelfList = new BasicBSONList();
	/**
	 * Index into dataList of the last tapped row, counting the spacer row at position 0; -1 until
	 * a row is tapped, and read back by the menu actions and the edit result.
	 */
	private int currentSelectPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zyl_usrsa_public_goods_layout);
		initView();
	}

	@Override
	public void initView() {
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivTitleBtnRigh.setText("添加");
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText("发布");
		ivTitleBtnRigh.setVisibility(View.VISIBLE);
		mTabWidget = (TabWidget) findViewById(R.id.mTabWidget);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new UsrsaPublicGoodsAdapter(this, dataList);
		listView.setAdapter(adapter);
		ivTitleBtnRigh.setOnClickListener(this);
		bottomlist = new IphoneBottomlist(this, (FrameLayout) getWindow()
				.getDecorView());
		outSellitems = new ArrayList<BottomPopWindowBean>();
		// The type numbers are what the switch below dispatches on; type 3 (delete) appears in
		// both menus so it has one handler.
		outSellitems.add(new BottomPopWindowBean("下架", 1));
		outSellitems.add(new BottomPopWindowBean("编辑", 2));
		outSellitems.add(new BottomPopWindowBean("删除", 3));
		offShelfitems = new ArrayList<BottomPopWindowBean>();
		offShelfitems.add(new BottomPopWindowBean("上架", 4));
		offShelfitems.add(new BottomPopWindowBean("删除", 3));
		bottomlist
				.setIphoneBottomListener(new IphoneBottomlist.IphoneBottomListener() {
					@Override
					public void setOnItemClickListener(BottomPopWindowBean item) {
						switch (item.getType()) {
						case 1:// 下架
							editSelfGoods("sellout");
							break;
						case 2:// 编辑
							addOrEditSelfGoods(false);
							break;
						case 3:// 删除
							editSelfGoods("del");
							break;
						case 4:// 上架
							editSelfGoods("sell");
							break;
						}
					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored before the menu opens because the menu callbacks, the edit result and the
				// server command all look the row up again by this index.
				currentSelectPosition = position;
				BasicBSONObject item = (BasicBSONObject) dataList
						.get(position);
				// Only goods rows (viewType 1) open the menu; the spacer row that refreshAdapter
				// inserts has viewType 0 and does nothing.
				int type = item.getInt("viewType", 0);
				switch (type) {
				case 1:
					bottomlist
							.setDataSource(
									UsrsaPublicGoodsActivity.this,
									currentGoodsStatus == 1 ? outSellitems
											: offShelfitems);
					bottomlist.setVisibility(true);
					break;
				}
			}
		});
		addTabItem();// 添加tab选项
		queryUsrsaServiceGoodsList();// 请求商家的数据
	}

	private void addTabItem() {
		View viewOutSell = inflater.inflate(R.layout.zyl_tabwidget_item_layout,
				null);
		View viewOffShelf = inflater.inflate(R.layout.zyl_tabwidget_item_layout,
				null);
		((TextView) viewOutSell.findViewById(R.id.mTextView)).setText("出售中");
		((TextView) viewOffShelf.findViewById(R.id.mTextView)).setText("已下架");
		((RadioButton) viewOffShelf.findViewById(R.id.mTabLine))
				.setBackgroundResource(R.drawable.z_usrsa_pgoods_line_selector1);
		((RadioButton) viewOutSell.findViewById(R.id.mTabLine))
				.setBackgroundResource(R.drawable.z_usrsa_pgoods_line_selector1);
		mTabWidget.addView(viewOutSell);
		mTabWidget.addView(viewOffShelf);

		mTabWidget.getChildTabViewAt(0)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// tabWidgetSelect must come first so refreshDataByTab reads the new
						// currentGoodsStatus; the list is cleared before refreshing because
						// refreshAdapter only inserts the spacer into an empty list and otherwise
						// appends.
						tabWidgetSelect(0);
						clearAdapter();// 清除列表适配器
						refreshDataByTab();
					}
				});

		mTabWidget.getChildTabViewAt(1)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tabWidgetSelect(1);
						clearAdapter();// 清除列表适配器
						refreshDataByTab();
					}
				});

		// Starts on the on-sale tab, matching the initial currentGoodsStatus of 1.
		tabWidgetSelect(0);
	}

	private void clearAdapter() {
		runUIThread(new Runnable() {
			@Override
			public void run() {
				dataList.clear();
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void tabWidgetSelect(int index) {
		// Tab 0 maps to status 1 (on sale); any other index maps to 0.
		currentGoodsStatus = (index == 0) ? 1 : 0;
		mTabWidget.setCurrentTab(index);
		int count = mTabWidget.getChildCount();
		for (int i = 0; i < count; i++) {
			((RadioButton) mTabWidget.getChildTabViewAt(i).findViewById(
					R.id.mTabLine)).setChecked(index == i);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleBtnRigh:
			addOrEditSelfGoods(true);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed child screen leaves every list unchanged.
		if (resultCode != RESULT_OK)
			return;
		if (data != null && data.hasExtra("data")) {
			byte[] buffer = data.getByteArrayExtra("data");
			switch (requestCode) {
			case 1:// 添加商品回传
				if (buffer != null) {
					BasicBSONObject ob = (BasicBSONObject) BSON.decode(buffer);
					// New goods are tagged as tappable rows and stored only in outSellList, so
					// they count as on sale; they appear at once only if that tab is showing.
					ob.put("viewType", 1);
					outSellList.add(ob);// 添加到总集合
					if (currentGoodsStatus == 1) {// 正在显示"出售中"
						dataList.add(ob);// 添加到当前显示的集合
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case 2:// 编辑
				if (buffer != null) {
					// dataList holds the same objects as the master lists (addAll copies
					// references), so merging the returned fields here updates both without
					// re-adding; this relies on currentSelectPosition still pointing at the edited
					// row.
					BasicBSONObject item = (BasicBSONObject) dataList
							.get(currentSelectPosition);
					item.putAll(BSON.decode(buffer));
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 添加或编辑商品宝贝
	 * 
	 * @param add true 为添加，false 为编辑当前选中的商品
	 */
	private void addOrEditSelfGoods(boolean add) {
		BasicBSONObject item = null;
		if (!add) {
			item = (BasicBSONObject) dataList.get(currentSelectPosition);
		}
		Intent intent = new Intent();
		if (item != null) {
			intent.putExtra("data", BSON.encode(item));
		}
		intent.setClass(this, UsrsaAddGoodsActivity.class);
		// Request code 1 means add and 2 means edit, matching the cases in onActivityResult.
		startActivityForResult(intent, add ? 1 : 2);
	}

	private void queryUsrsaServiceGoodsList() {
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread; only a response with ok above 0 fills the lists, and the
				// progress bar is hidden either way.
				BasicBSONObject object = DataBaseHelper
						.queryUsrsaSelfServiceList();
				if (object.getInt("ok", 0) > 0) {
					BasicBSONList list = (BasicBSONList) object.get("list");
					dealData(list);
					// dealData must run first since refreshDataByTab reads the master lists it
					// fills.
					refreshDataByTab();
				}
				hiddenProgressBar();
			}
		});
	}

	@Override
	public void dealData(BasicBSONList list) {
		if (list == null || list.size() == 0)
			return;
		for (Object bson : list) {
			BasicBSONObject ob = (BasicBSONObject) bson;
			ob.put("viewType", 1);
			// Status 1 means on sale; any other value, including a missing one (default 0), goes
			// to off shelf.
			int status = ob.getInt("status", 0);
			if (status == 1)
				outSellList.add(ob);
			else
				offShelfList.add(ob);
		}
	}

	/**
	 * 说明：刷新适配器
	 * 
	 * @param xlist
	 */
	@Override
	public void refreshAdapter(final BasicBSONList xlist) {
		runUIThread(new Runnable() {
			@Override
			public void run() {
				// An empty list first gets a spacer row (viewType 0, height 5) so goods start at
				// index 1; for example three on-sale goods give four rows.
				if (dataList.size() == 0) {
					BasicBSONObject item = new BasicBSONObject();
					item.put("viewType", 0);
					item.put("height", 5);
					dataList.add(item);
				}
				dataList.addAll(xlist);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/** 条目数据类型变化后根据TableItem刷新适配器 **/
	private void refreshDataByTab() {
		if (currentGoodsStatus == 1)
			refreshAdapter(outSellList);
		else
			refreshAdapter(offShelfList);
	}

	/**
	 * 编辑商品信息
	 */
	private void editSelfGoods(final String docmd) {
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				// The row is read on the worker thread by the stored index; the third argument
				// 0.0F is passed as is.
				BasicBSONObject bson = (BasicBSONObject) dataList
						.get(currentSelectPosition);
				BasicBSONObject object = DataBaseHelper.editBrands(
						bson.getString("commodity_id"), docmd, 0.0F);
				if (object.getInt("ok", 0) > 0) {
					changeGoodsStatus(docmd, bson);
				}
				// The server's "error" string is shown whether or not the command succeeded.
				ToastUtil.show(UsrsaPublicGoodsActivity.this,
						object.getString("error"));
				hiddenProgressBar();
			}
		});
	}

	/** 当商品出售状态变化后，视图也应该随之变化 **/
	private void changeGoodsStatus(final String docmd, final BasicBSONObject item) {
		runUIThread(new Runnable() {
			@Override
			public void run() {
				// "sellout" moves the item to off shelf and "sell" moves it to on sale, while
				// "del" drops it from both; each removes it from the visible list because it no
				// longer belongs to the current tab, and any other command changes no list.
				if (docmd.equals("sellout")) {
					outSellList.remove(item);
					offShelfList.add(item);
					dataList.remove(item);
				} else if (docmd.equals("sell")) {
					offShelfList.remove(item);
					outSellList.add(item);
					dataList.remove(item);
				} else if (docmd.equals("del")) {
					offShelfList.remove(item);
					outSellList.remove(item);
					dataList.remove(item);
				}
				adapter.notifyDataSetChanged();
			}
		});

	}
}
