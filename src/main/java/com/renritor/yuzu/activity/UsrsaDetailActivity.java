/*
 * Shows one Usrsa record, passed in the intent as BSON bytes, on two ViewPager pages that are kept
 * in step with a two-tab TabWidget. Page 0 lists the record's service items, fetched on a worker
 * thread. Page 1 lists fixed profile rows built from the record, followed by comments that are
 * loaded page by page. Each tap on a service item rebuilds the selection in commoditys and the
 * totals shown in a settle bar laid over the window. The settle button passes the record and the
 * selection on to UsrsaOrderDetailActivity. Worker threads hand their results to the UI thread,
 * which appends them to the backing lists and then notifies the adapters.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.UsrsaDetailAdapter;
import com.renritor.yuzu.adapter.common.XAdapter;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.MSwipeRefreshLayout;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;
import com.renritor.yuzu.widget.RoundedImageView;
import com.renritor.yuzu.widget.XBackTextView;
import com.easemob.chatuidemo.adapter.ExpressionPagerAdapter;

import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class UsrsaDetailActivity extends BaseActivity {

	private TabWidget mTabWidget = null;
	private ViewPager xViewPager;
	private ListView listView1;
	private ListView listView2;

	private BasicBSONList dataList1 = new BasicBSONList();
	private BasicBSONList dataList2 = new BasicBSONList();

	private MSwipeRefreshLayout mSwipeRefreshLayout1;
	private MSwipeRefreshLayout mSwipeRefreshLayout2;

	private UsrsaDetailAdapter adapter1;
	private UsrsaDetailAdapter adapter2;

	private TextView ivTitleName;

	/**
	 * Index of the tab last passed to tabWidgetSelect.
	 */
	private int currentGoodsStatus = 0;

	/**
	 * True when the logged-in user's user_id matches the record's; dealData copies it onto each
	 * service item.
	 */
	private boolean isSelf = false;

	private View settleView = null;
	private TextView mPayTotal = null;
	private TextView mSettle = null;

	/**
	 * Service items whose number is above zero, rebuilt on each service tap; these are the same
	 * objects held in dataList1. Its size decides whether the settle bar shows on tab 0 and
	 * whether settleGoods proceeds.
	 */
	private BasicBSONList commoditys = new BasicBSONList();
	@SuppressWarnings("unused")
	private View topHeadView = null;

	// 穿线师头像
	private RoundedImageView mUsrsaHead;
	private ImageView mUsrsaPhone = null;
	private TextView mTitleText;

	// 穿线师的其他信息
	private BasicBSONList userOtherMsgList = new BasicBSONList();

	/**
	 * Page size for comment queries; skip is recomputed from the list size before every request.
	 */
	private int limit = 20;
	private int skip = 0;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zyl_usrsa_detail_layout);
		initView();
	}

	@Override
	public void initView() {
		if (getIntent().hasExtra("data")) {
			byte[] b = getIntent().getByteArrayExtra("data");
			if (b != null) {
				// Without a usable extra the inherited data object is left as it was, so every
				// later step checks it for null.
				data = (BasicBSONObject) BSON.decode(b);
			}
		}
		xViewPager = (ViewPager) findViewById(R.id.xViewPager);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mUsrsaHead = (RoundedImageView) findViewById(R.id.mUsrsaHead);
		mUsrsaPhone = (ImageView) findViewById(R.id.mUsrsaPhone);
		mTitleText = (TextView) findViewById(R.id.mTitleText);
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText("穿线师详情");
		mTabWidget = (TabWidget) findViewById(R.id.mTabWidget);
		mTabWidget.setDividerDrawable(null);
		
		ArrayList<View> views = new ArrayList<>();

		View v1 = inflater.inflate(R.layout.zyl_common_listview, null);
		View v2 = inflater.inflate(R.layout.zyl_common_listview, null);

		mSwipeRefreshLayout1 = (MSwipeRefreshLayout) v1
				.findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout2 = (MSwipeRefreshLayout) v2
				.findViewById(R.id.mSwipeRefreshLayout);
		// Only the comments page gets the swipe settings and a load listener, since only comments
		// are paged.
		mSwipeRefreshLayout2.swipeBaseSetting();

		// The settle bar is added to the window's decor FrameLayout, so it floats over both pages,
		// not inside either one; it starts hidden.
		settleView = inflater.inflate(R.layout.zyl_usrsa_detail_service_settle_layout,
				null);
		settleView.setVisibility(View.GONE);

		mSettle = (TextView) settleView.findViewById(R.id.mSettle);
		mPayTotal = (TextView) settleView.findViewById(R.id.mPayTotal);
		mSettle.setText("去结算");
		((FrameLayout) getWindow().getDecorView()).addView(settleView);

		listView1 = (ListView) v1.findViewById(R.id.listView);
		listView2 = (ListView) v2.findViewById(R.id.listView);

		views.add(v1);
		views.add(v2);

		mSwipeRefreshLayout2.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				queryUsrsaServiceComment();
			}
		});

		mUsrsaPhone.setVisibility(View.VISIBLE);
		mUsrsaPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (data != null) {
					Constants.showTelPhoneDialog(UsrsaDetailActivity.this,
							data.getString("phone"), "您确定要给该穿线师打电话吗？");
				}
			}
		});

		// Page order sets the indices the tabs use: 0 is services and 1 is profile plus comments.
		xViewPager.setAdapter(new ExpressionPagerAdapter(views));

		adapter1 = new UsrsaDetailAdapter(this, dataList1);
		adapter2 = new UsrsaDetailAdapter(this, dataList2);

		listView1.setAdapter(adapter1);
		listView2.setAdapter(adapter2);

		xViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				tabWidgetSelect(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		adapter1.addXAdapterItemOnClickListener(new XAdapter.XAdapterItemOnClickListener() {
			@Override
			public void OnItemClick(int position, View v, Object... args) {
				int itemType = adapter1.getItemViewType(position);
				// dealData tags service items with viewType 1, while the spacer rows get 0, so
				// taps on spacers are ignored here.
				if (itemType != 1) {
					return;
				}
				if (settleView.getVisibility() == View.GONE) {
					settleView.setVisibility(View.VISIBLE);
				}
				// Totals are recomputed from scratch on every tap, reading each item's current
				// number.
				settleServiceGoods();
			}
		});

		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BasicBSONObject usrsaInfo = (BasicBSONObject) adapter2.getItem(position);
				int optCode = usrsaInfo.getInt("optCode", 0);
				if (optCode == 5) { //如果是点击地址
					navigationToUsrsa();
				}
			}
		});
		
		mSettle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				settleGoods();
			}
		});
		// Order matters: isSelf must be set before dealData reads it, and dealUsrsaInfo must put
		// the fixed rows into dataList2 before the comment thread derives skip from it.
		isSelf = isUsrsaSelf();
		addTabItem();
		dealUsrsaInfo();
		queryUsrsaServiceGoods();
		queryUsrsaServiceComment();
	}
	
	/**
	 * 结算商品
	 */
	private void settleGoods() {
		// With an empty selection the user gets a toast and stays on this screen.
		if (commoditys.size() < 1) {
			ToastUtil.show(UsrsaDetailActivity.this, "请先选购买服务！");
			return;
		}
		// The bar is hidden before leaving; only tabWidgetSelect or another service tap shows it
		// again.
		settleView.setVisibility(View.GONE);
		Intent intent = new Intent();
		BasicBSONObject outData = new BasicBSONObject();
		// The whole record goes out as user_info together with the selected items, encoded to
		// bytes under the same "data" key this screen reads.
		outData.put("user_info", data);
		outData.put("commoditys", commoditys);
		intent.setClass(this, UsrsaOrderDetailActivity.class);
		intent.putExtra("data", BSON.encode(outData));
		startActivity(intent);
	}
	

	/**
	 * 导航到穿线师那里
	 */
	@SuppressWarnings("unchecked")
	private void navigationToUsrsa() {
		if (data != null) {
			// Expects coordinate to be an embedded object holding latitude and longitude; the
			// address is sent as both address_name and gym_name.
			BasicBSONObject cord = (BasicBSONObject) data.get("coordinate");
			Intent showIntent = new Intent();
			showIntent.putExtra("viewType", 4);
			showIntent.putExtra("mLatng", cord.getDouble("latitude"));
			showIntent.putExtra("mLonng", cord.getDouble("longitude"));
			showIntent.putExtra("address_name", data.getString("address"));
			showIntent.putExtra("gym_name", data.getString("address"));
			showIntent.setClass(UsrsaDetailActivity.this, MapActivity.class);
			startActivity(showIntent);
		}
	}

	private void addTabItem() {
		View view1 = inflater.inflate(R.layout.zyl_tabwidget_item_layout, null);
		View view2 = inflater.inflate(R.layout.zyl_tabwidget_item_layout, null);

		((TextView) view1.findViewById(R.id.mTextView)).setText("服务");
		((TextView) view2.findViewById(R.id.mTextView)).setText("资料");

		((TextView) view1.findViewById(R.id.mTextView)).setTextColor(Color.parseColor("#ffffff"));
		((TextView) view2.findViewById(R.id.mTextView)).setTextColor(Color.parseColor("#ffffff"));
		
		mTabWidget.addView(view1);
		mTabWidget.addView(view2);

		mTabWidget.getChildTabViewAt(0).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tabWidgetSelect(0);
						// When the page changes, setCurrentItem fires onPageSelected, which calls
						// tabWidgetSelect again with the same index.
						xViewPager.setCurrentItem(0);
					}
				});

		mTabWidget.getChildTabViewAt(1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tabWidgetSelect(1);
						xViewPager.setCurrentItem(1);
					}
				});
		
		// The cast expects the TabWidget's parent to be a RelativeLayout; the bottom margin
		// becomes 4 dp in pixels.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabWidget.getLayoutParams();
		lp.bottomMargin = Constants.dip2px(this, 4.0F);
		mTabWidget.setVisibility(View.VISIBLE);
		tabWidgetSelect(0);
	}

	/**
	 * Checks only the mTabLine RadioButton of the chosen tab. The settle bar shows only on tab 0
	 * with a non-empty selection, so choosing tab 1 hides it even when items are selected.
	 */
	private void tabWidgetSelect(int gvsp) {
		currentGoodsStatus = gvsp;
		mTabWidget.setCurrentTab(gvsp);
		int size = mTabWidget.getChildCount();
		for (int i = 0; i < size; i++) {
			((RadioButton) mTabWidget.getChildTabViewAt(i).findViewById(R.id.mTabLine)).setChecked(gvsp == i);
		}
		if ((gvsp == 0) && (commoditys.size() > 0)) {
			settleView.setVisibility(View.VISIBLE);
		} else {
			settleView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置穿线师的信息，头像，姓名等
	 */
	private void dealUsrsaInfo() {
		if (data != null) {
			ImageLoadUtils.loadImage(data.getString("avatar"), mUsrsaHead);
			// Html.fromHtml renders the name, then a line break, then a caption nested in two
			// small tags.
			mTitleText.setText(Html.fromHtml(data.getString("name")+"<br><small><small>中羽联认证穿线师</small></small>"));
			showUsrsaPersonInfo();
		}
	}
	
	/**
	 * 显示穿线师的信息
	 */
	private void showUsrsaPersonInfo() {
		if (data != null) {
			// "row" entries are spacers with viewType 0 and a height of 5 or 20. Nine rows are
			// added in all, and the address row lands at index 1, the one the next lines mark with
			// arrow 1.
			userOtherMsgList.add(generateServiceItem("row", "", 0, 5, 0, true, 1));
			//地址
			userOtherMsgList.add(generateServiceItem("地址", data.getString("address") , 2, 0, R.drawable.title_icon_gps, true, 5));
			((BasicBSONObject)userOtherMsgList.get(1)).put("arrow", 1);
			userOtherMsgList.add(generateServiceItem("row", "", 0, 20, 0, true, 1));
			//简介
			userOtherMsgList.add(generateServiceItem("简介", data.getString("description") , 2, 0, R.drawable.title_icon_describe, true, 1));
			//品牌
			userOtherMsgList.add(generateServiceItem("代理品牌", data.getString("products").replace("[", "").replace("]", "") , 2, 0, R.drawable.title_icon_brand, true, 2));
			userOtherMsgList.add(generateServiceItem("row", "", 0, 20, 0, true, 1));
			//图片
			BasicBSONList pictures = (BasicBSONList) data.get("pictures");
			// The pictures list itself becomes desc for a viewType 3 row.
			userOtherMsgList.add(generateServiceItem("照片", pictures , 3, 0, R.drawable.title_icon_photo, true, 3));
			userOtherMsgList.add(generateServiceItem("row", "", 0, 20, 0, true, 1));
			//用户评论
			userOtherMsgList.add(generateServiceItem("用户评论", null , 3, 0, R.drawable.title_icon_review, true, 1));
			
			dataList2.addAll(userOtherMsgList);
			adapter2.notifyDataSetChanged();
		}
	}
	
	/**
	 * 产生穿线师的信息或服务信息
	 * @param title  标题
	 * @param desc   描述
	 * @param viewType 显示样式
	 * @param height   高度
	 * @param resId    资源图片id
	 * @param line     是否显示横线
	 * @param optCode  操作编码
	 */
	private BasicBSONObject generateServiceItem(String title, Object desc,
			int viewType, int height, int resId, boolean line, int optCode) {
		// Builds one row object for the list adapters.
		BasicBSONObject item = new BasicBSONObject();
		item.put("title", title);
		item.put("desc", desc);
		item.put("viewType", viewType);
		item.put("height", height);
		item.put("resId", resId);
		item.put("optCode", optCode);
		if (line) {
			// The line key is put only when true, so a missing key means no line; every caller in
			// this class passes true.
			item.put("line", line);
		}
		return item;
	}
	
	private void queryUsrsaServiceGoods() {
		if (data == null) {
			return;
		}
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread. Success means ok is above 0, and list is then read as a
				// BSON list. On failure nothing is added, but the progress bar is still hidden.
				BasicBSONObject ret = DataBaseHelper.queryUsrsaServiceItems(data.getString("business_id"));
				if (ret.getInt("ok", 0) > 0) {
					BasicBSONList datas = (BasicBSONList) ret.get("list");
					// Items are tagged before being posted to the UI thread for appending.
					dealData(datas);
					refreshUsrsaServiceGoodsAdapter(datas);
				}
				hiddenProgressBar();
			}
		});
		
	}

	private void queryUsrsaServiceComment() {
		if (data == null) {
			return;
		}
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				// skip equals the number of comments already loaded: with the 9 fixed rows and 20
				// comments, dataList2 holds 29, so skip is 20.
				if (dataList2.size() > 0) {
					skip = dataList2.size() - userOtherMsgList.size();
				} else {
					skip = 0;
				}
				BasicBSONObject ret = DataBaseHelper.queryUsrsaCommentList(data.getString("business_id"), limit, skip);
				if (ret.getInt("ok", 0) > 0) {
					BasicBSONList datas = (BasicBSONList) ret.get("list");
					dealCommentData(datas);
					refreshUsrsaCommentListAdapter(datas);
				}
				// Ends the refresh or load animation whether or not the query succeeded.
				mSwipeRefreshLayout2.endReFreshingOrLoading(false);
				hiddenProgressBar();
			}
		});
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void dealData(BasicBSONList xlist) {
		if (xlist == null || xlist.size() == 0) {
			return;
		}
		for (BasicBSONObject temp : (Iterable<BasicBSONObject>) (Iterable) xlist) {
			temp.put("isSelf", isSelf);
			temp.put("viewType", 1);
		}
	}

	private boolean isUsrsaSelf() {
		// Returns false when no user is logged in or no record was passed.
		if (Constants.userInfo == null || data == null) {
			return false;
		}
		String user_id = Constants.userInfo.getString("user_id");
		return user_id.equals(data.getString("user_id"));
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void dealCommentData(BasicBSONList xlist) {
		if (xlist == null || xlist.size() == 0) {
			return;
		}
		for (BasicBSONObject temp : (Iterable<BasicBSONObject>) (Iterable) xlist) {
			// Comment rows are told apart from the profile rows by viewType 4.
			temp.put("viewType", 4);
		}
	}

	private void refreshUsrsaServiceGoodsAdapter(final BasicBSONList xlist) {
		runUIThread(new Runnable() {
			@Override
			public void run() {
				// Only the first batch gets a leading spacer, and each batch adds a trailing
				// spacer of height 80; three services give five rows: spacer, three items, spacer.
				if (dataList1.size() == 0) {
					BasicBSONObject item = new BasicBSONObject();
					item.put("viewType", 0);
					dataList1.add(item);
				}
				dataList1.addAll(xlist);
				BasicBSONObject item = new BasicBSONObject();
				item.put("viewType", 0);
				item.put("height", 80);
				dataList1.add(item);
				adapter1.notifyDataSetChanged();
			}
		});
	}

	private void refreshUsrsaCommentListAdapter(final BasicBSONList xlist) {
		runUIThread(new Runnable() {
			@Override
			public void run() {
				dataList2.addAll(xlist);
				adapter2.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * 选购的商品
	 */
	private void settleServiceGoods() {
		// Walks every row by adapter position and counts only viewType 1 items, so adapter
		// positions must line up with dataList1 indices.
		int size = dataList1.size();
		commoditys.clear();
		float total_price = 0;
		int total_count = 0;
		for (int i = 0; i < size; i++) {
			int itemType = adapter1.getItemViewType(i);
			if (itemType != 1) {
				continue;
			}
			BasicBSONObject bo = (BasicBSONObject) adapter1.getItem(i);
			int number = bo.getInt("number", 0);
			// Example: 2 × 15.0 plus 1 × 30.0 gives a total_price of 60.0 and a total_count of 3;
			// the float is shown as it concatenates, "60.0".
			total_price += (number * bo.getDouble("price"));
			total_count += number;
			// Items with a number of 0 add nothing and are left out of commoditys.
			if (number > 0) {
				commoditys.add(bo);
			}
		}
		mPayTotal.setText(Html.fromHtml("<bold><big>总计：￥"
				+ total_price + "</big></bold><br>"
				+ "数量：" + total_count));
	}
}
