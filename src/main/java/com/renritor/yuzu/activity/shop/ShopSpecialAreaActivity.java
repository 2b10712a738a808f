/*
 * Shows a shop "special area" goods list that the user can narrow by brand, re-sort, and search by
 * name. Brand options load from the server on a background thread and order options are built
 * locally, and each list marks its choice with a selected flag. filterData reads the two selected
 * beans and getData fetches matching goods, which refresh swaps into the adapter on the UI thread.
 * A slide-down panel shows whichever option list menuId points at, and picking a row updates the
 * flags and fetches again. The search query is kept in name and sent with every fetch.
 */
package com.renritor.yuzu.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.adapter.ShopConditionAdapter;
import com.renritor.yuzu.adapter.ShopSpecialAreaAdapter;
import com.renritor.yuzu.bean.ShopSpecialAreaBean;
import com.renritor.yuzu.bean.ShopSpecialAreaConditionBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ShopSpecialAreaActivity extends BaseActivity {
	
	private TextView club_selecor, month_selecor;
	private ImageView club_arrow, month_arrow;
	private LinearLayout club_view, month_view, condition_show, seletor_show;
	
	private ListView listView, selector_listview;
	private ShopSpecialAreaAdapter adapter = null;
	private ShopConditionAdapter mAdapter = null;
	/**
	 * Rows shown in the slide-down panel. showCondition refills it with the same bean objects held
	 * in brandList or orderList, so its positions match the source list's positions.
	 */
	private ArrayList<ShopSpecialAreaConditionBean> conlist = new ArrayList<ShopSpecialAreaConditionBean>();
	/**
	 * Goods backing the main list adapter. It is changed only inside runOnUiThread runnables
	 * (refresh, clearCache), even though the data is built on worker threads.
	 */
	private ArrayList<ShopSpecialAreaBean> datalist = new ArrayList<ShopSpecialAreaBean>();

	// 品牌
	private ArrayList<ShopSpecialAreaConditionBean> brandList = new ArrayList<ShopSpecialAreaConditionBean>();
	// 排序
	private ArrayList<ShopSpecialAreaConditionBean> orderList = new ArrayList<ShopSpecialAreaConditionBean>();
	
	/**
	 * Sent unchanged with every request, so each fetch asks for one page of up to 1000 goods
	 * starting at the first.
	 */
	private int skip = 0;
	private int limit = 1000;
	
	private Animation topIn, topOut;

	/**
	 * Which option list the panel shows: 0 for brands, 1 for order. itemOnClick uses it to decide
	 * which source list gets the new selection.
	 */
	private int menuId = 0;
	
	String mall_id = "";
	String mall_name = "";
	
	/**
	 * Defaults to 1 when the intent has no "type" extra. It picks the argument layout in getData,
	 * and a value of 2 also hides the soft keyboard.
	 */
	int type;
	/**
	 * Search text sent with each fetch. It stays empty until the search button is pressed.
	 */
	String name = "";
	
	AutoCompleteTextView searchText;
	ImageButton search_button;
	
	RelativeLayout search_content;
	LinearLayout discover_search_header;
	
	FrameLayout ivTitleBtnRigh_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_shop_specail_area);
		
		mall_id = getIntent().getStringExtra("mall_id");
		mall_name = getIntent().getStringExtra("mall_name");
		
		type = getIntent().getIntExtra("type", 1);
		
		initView();
	}

	@Override
	public void initView() {
		shop_tip_view=(TextView)findViewById(R.id.shop_tip_view);
		ivTitleBtnLeft=(XBackTextView)findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh=(XBackTextView)findViewById(R.id.ivTitleBtnRigh);
		
		searchText = (AutoCompleteTextView)findViewById(R.id.searchText);
		search_button = (ImageButton)findViewById(R.id.search_button);
		
		search_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The query is stored before resetFilterData, because that call ends in a fetch
				// that reads name.
				name = searchText.getText().toString();
				resetFilterData();
			}
		});
		
		if(type==2){
    		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
		
		search_content = (RelativeLayout)findViewById(R.id.search_content);
		
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleBtnLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivTitleBtnRigh_content=(FrameLayout)findViewById(R.id.ivTitleBtnRigh_content);
		
		club_view = (LinearLayout) findViewById(R.id.club_view);
		month_view = (LinearLayout) findViewById(R.id.month_view);
        
        club_selecor = (TextView) findViewById(R.id.club_selecor);
        club_arrow = (ImageView) findViewById(R.id.club_arrow);
        month_selecor = (TextView) findViewById(R.id.month_selecor);
        month_arrow = (ImageView) findViewById(R.id.month_arrow);
        // 内容
        listView = (ListView) findViewById(R.id.listView);
        // 筛选条件
        selector_listview = (ListView) findViewById(R.id.selector_listview);
        condition_show = (LinearLayout) findViewById(R.id.condition_show);
        seletor_show = (LinearLayout) findViewById(R.id.seletor_show);
        // Tapping the dimmed overlay hides it right away, without the slide-out animation, and
        // clears the header highlight.
        seletor_show.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				seletor_show.setVisibility(View.GONE);
				resetFilterAppearanceColor();
			}
		});
        
        club_selecor.setTextColor(getResources().getColor(R.color.filter_text_color));
        month_selecor.setTextColor(getResources().getColor(R.color.filter_text_color));
        
        adapter = new ShopSpecialAreaAdapter(this, datalist);
        mAdapter = new ShopConditionAdapter(this, conlist);
        selector_listview.setAdapter(mAdapter);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try{
					Intent intent = new Intent(ShopSpecialAreaActivity.this, ShopGoodsDetailActivity.class);
					// The detail page URL is the constant prefix followed by the commodity id. Any
					// exception thrown while building or starting the intent is caught and
					// ignored, so nothing opens.
					intent.putExtra("webdetail", getGoodDetailUrl(datalist.get(position).getCommodity_id()));
					// standardi is BSON-encoded into a byte array for the extra, and only when the
					// item has one.
					if(datalist.get(position).getStandardi()!=null)
					intent.putExtra("standardi", BSON.encode(datalist.get(position).getStandardi()));
					startActivity(intent);
				}catch(Exception e){
					
				}
				
			}
			
		});
        
        selector_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				itemOnClick(position);
			}
		});
        
        club_view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 修改按钮样式
				club_selecor.setTextColor(getResources().getColor(R.color.shop_price_text));
				month_selecor.setTextColor(getResources().getColor(R.color.filter_text_color));
				month_arrow.setImageResource(R.drawable.arrow_down1);
				club_arrow.setImageResource(R.drawable.arrow_down2);
				showCondition(0);
			}
		});
        
        month_view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 修改按钮样式
				month_selecor.setTextColor(getResources().getColor(R.color.shop_price_text));
				club_selecor.setTextColor(getResources().getColor(R.color.filter_text_color));
				club_arrow.setImageResource(R.drawable.arrow_down1);
				month_arrow.setImageResource(R.drawable.arrow_down2);
				showCondition(1);
			}
		});
        
        // 获取动画
        topIn = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
        topOut = AnimationUtils.loadAnimation(this, R.anim.slide_top_out);
        // When the slide-out animation ends, the overlay is hidden, so itemOnClick only needs to
        // start topOut.
        topOut.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				seletor_show.setVisibility(View.GONE);
			}
		});
        
        
        // Order options are built synchronously before the brand request starts. That way
        // orderList already holds a selected bean when dealConditionData calls filterData.
        initOrderData();
        initBrandData();
	}
	@Override
	protected void onResume() {
		showCartCount();
		super.onResume();
	}
	private void showCartCount(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// When logged out, the cart button and badge are hidden and no click handler is
				// set.
				if(!Constants.IsUserLogin())
				{
					shop_tip_view.setVisibility(View.GONE);
					ivTitleBtnRigh.setVisibility(View.GONE);
					return;
				}
				ivTitleBtnRigh.setImageResource(R.drawable.shopping_cart);
				ivTitleBtnRigh_content.setVisibility(View.VISIBLE);
				ivTitleBtnRigh.setVisibility(View.VISIBLE);
				ivTitleBtnRigh.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(ShopSpecialAreaActivity.this, ShopShoppingCartActivity.class);
						startActivity(intent);
					}
				});
				// The badge shows the cart count only when it is above zero.
				if(Constants.shop_cart_num>0)
				{
					shop_tip_view.setVisibility(View.VISIBLE);
					shop_tip_view.setText(Constants.shop_cart_num+"");
				}
				else
				{
					shop_tip_view.setVisibility(View.GONE);
				}
			}
		});
	}
	
	// 获取数据
	protected void getData(final String child_id, final String sort_key, final int sort_rule)
	{
		showProgressBar();
		
		new Thread() {
			public void run() {
				BasicBSONObject responseDic=null;
				if(type==1){
					responseDic = DataBaseHelper.getSpecailAreaList(child_id, "", sort_key, sort_rule, name, skip, limit);
				}
				else{
					responseDic = DataBaseHelper.getSpecailAreaList(mall_id, child_id, sort_key, sort_rule, name, skip, limit);
				}
				MLog.i("专区", responseDic.toString());
				if (responseDic.getInt("ok") > 0) {
					BasicBSONList values=(BasicBSONList) responseDic.get("list");
					dealGoodsListData(values);
				} else {// 失败
					ToastUtil.show(ShopSpecialAreaActivity.this, responseDic.getString("error"));
				}
				hiddenProgressBar();
			}
		}.start();
	}
	
	/**
	 * The local list shadows the field, so parsing on the worker thread never touches the
	 * adapter's data; refresh copies it in on the UI thread.
	 */
	private void dealGoodsListData(BasicBSONList values) {
		ArrayList<ShopSpecialAreaBean> datalist = new ArrayList<ShopSpecialAreaBean>();
		Iterator<Object> it=values.iterator();
		while (it.hasNext()) {
			BasicBSONObject goods = (BasicBSONObject)it.next();
			ShopSpecialAreaBean bean = new ShopSpecialAreaBean();
			bean.setCommodityName(goods.getString("name"));
			bean.setCommodityYubi(goods.getString("resale_yubi"));
			bean.setCommodityMoney(Constants.getRealFloat(goods.getString("resale_dues")));
			
			float price = Constants.getRealFloat(goods.getString("price"));
			
			// Discount is the resale price over the list price, times ten. For example, dues 80
			// and price 100 give 8.0.
			bean.setDiscount((bean.getCommodityMoney()/price)*10);
			
			// Present and free post are set only when the field exists and is above zero. A
			// missing field or a value of 0 leaves the bean's default.
			if(goods.containsField("resale_present"))
			{
				if(goods.getInt("resale_present")>0)
				{
					bean.setPresent(true);
				}
			}
			
			if(goods.containsField("resale_freepost"))
			{
				if(goods.getInt("resale_freepost")>0)
				{
					bean.setFreePost(true);
				}
			}
			
			// Seckill and free trial depend only on whether the key exists, not on its value.
			if(goods.containsField("is_seckill"))
			{
				bean.setIs_seckill(true);
			}
			else
			{
				bean.setIs_seckill(false);
			}
			
			if(goods.containsField("is_freetrial"))
			{
				bean.setIs_freetrial(true);
			}
			else
			{
				bean.setIs_freetrial(false);
			}
			bean.setCommoditySales(goods.getInt("sell"));
			bean.setCommodityComment(goods.getInt("comment_number"));
			bean.setCommodity_id(goods.getString("commodity_id"));
			// A standardi value that isn't a BSON object is ignored, and the bean keeps no
			// standardi.
			try{
				bean.setStandardi((BasicBSONObject)goods.get("standardi"));
			}catch(Exception e){
				
			}
			BasicBSONObject imagei = (BasicBSONObject)goods.get("image");
			
			// Only the first key the image map iterates is used, and its "path" becomes the
			// thumbnail URL.
			if(imagei!=null){
				Set<String> key=imagei.keySet();
			    Iterator<String> t=key.iterator();
			    if(t.hasNext()){
			    	String k=t.next();
					bean.setCommodityImageUrl(((BasicBSONObject)imagei.get(k)).getString("path"));
			    }
			}
			datalist.add(bean);
		}
		refresh(datalist);
	}
	
	private String getGoodDetailUrl(String id){
		return Constants.shop_specialarea_url+id;
	}
	
	private void refresh(final ArrayList<ShopSpecialAreaBean> list) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Clears and refills the list in place instead of replacing it, because the
				// adapter holds this same list object.
				datalist.removeAll(datalist);
				datalist.addAll(list);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Marks only the bean at position as selected and clears all others. A position outside the
	 * list clears every flag, which makes getCondiTionBean return null, and then filterData skips
	 * the fetch.
	 */
	private void setDataSelected(ArrayList<ShopSpecialAreaConditionBean> listdata, int position) {
		int size = listdata.size();
		for (int i = 0; i < size; i++) {
			if (position == i) {
				listdata.get(i).setSelect(true);
			} else {
				listdata.get(i).setSelect(false);
			}
		}
	}
	
	private void itemOnClick(int position) {
		// conlist holds the same bean objects as the source list, so this line already flags them.
		// The second call below re-applies the choice by the same index to the source list.
		setDataSelected(conlist, position);
		switch (menuId) {
		case 0:
			setDataSelected(brandList, position);
			break;
		case 1:
			setDataSelected(orderList, position);
			break;
		}
		filterData();
		condition_show.startAnimation(topOut);
		resetFilterAppearanceColor();
		mAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Clearing is posted before the header update and fetch are posted, so the UI thread empties
	 * the list first. If either list has no selected bean, nothing is fetched.
	 */
	private void filterData() {
		clearCache();
		final ShopSpecialAreaConditionBean bean = getCondiTionBean(0);
		final ShopSpecialAreaConditionBean bean1 = getCondiTionBean(1);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(bean==null||bean1==null)
					return;
				String club = bean.getName();
				// Names longer than seven characters keep their first six plus "...". A
				// ten-character name shows as six characters and "...", while a seven-character
				// name is left whole.
				if(club.length() > 7){
					club = bean.getName().substring(0, 6) + "...";
				}
				club_selecor.setText(club);
				String month = bean1.getName();
				if(month.length() > 7){
					month = bean1.getName().substring(0, 6) + "...";
				}
				month_selecor.setText(month);
				
				getData(bean.getChild_id(), bean1.getSort_key(), bean1.getSort_rule());
			}
		});
	}
	
	private void initBrandData() {
		showProgressBar();
		new Thread() {
			public void run() {
				// 获取品牌列表
				BasicBSONObject responseDic = DataBaseHelper.getBrandList(mall_id);

				if (responseDic.getInt("ok") > 0) {
					BasicBSONList values=(BasicBSONList) responseDic.get("list");
					dealConditionData(values);
				} else {// 失败
					ToastUtil.show(ShopSpecialAreaActivity.this,responseDic.getString("error"));
				}
				hiddenProgressBar();
			}
		}.start();

	}

	/**
	 * Runs on the worker thread. An "all brands" entry with no child_id is put first and selected,
	 * then one entry per returned brand is added. After that it triggers the first goods fetch.
	 */
	private void dealConditionData(BasicBSONList values) {
		// 品牌列表
		ShopSpecialAreaConditionBean bean = new ShopSpecialAreaConditionBean();
		bean.setName("所有品牌");
		bean.setSelect(true);

		brandList.add(bean);
		Iterator<Object> it=values.iterator();
		while (it.hasNext()) {
			 BasicBSONObject j=(BasicBSONObject)it.next();
			ShopSpecialAreaConditionBean item = new ShopSpecialAreaConditionBean();
			item.setName(j.getString("name"));
			item.setChild_id(j.getString("child_id"));
			brandList.add(item);
		}
		
		filterData();
	}
	
	private void clearCache() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				datalist.removeAll(datalist);
				adapter.notifyDataSetChanged();
			}
		});
		
	}
	
	private void showCondition(int id) {
		menuId = id;
		// The panel slides in only when it is hidden. Switching menus while it is open just swaps
		// its rows.
		if (seletor_show.getVisibility() == View.GONE) {
			seletor_show.setVisibility(View.VISIBLE);
			condition_show.startAnimation(topIn);
		}
		conlist.removeAll(conlist);
		switch (id) {
		case 0:
			conlist.addAll(brandList);
			break;
		case 1:
			conlist.addAll(orderList);
			break;
		}
		mAdapter.notifyDataSetChanged();
		int count = mAdapter.getCount();
		// With more than five rows, the panel's height is fixed at 300dp, so the rows scroll
		// inside it. With five or fewer, it wraps its content.
		if (count > 5) {
			condition_show.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Constants.dip2px(this, 300)));
		} else {
			condition_show.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}
	}
	
	/**
	 * Beans are added in the order low price, high price, discount, sales, so their indexes are 0
	 * to 3. Sales is the one selected at start. sort_rule 1 and -1 go with ascending and
	 * descending labels.
	 */
	private void initOrderData() {
		ShopSpecialAreaConditionBean bean2 = new ShopSpecialAreaConditionBean();
		bean2.setName("价格从低到高");
		bean2.setState(1);
		bean2.setSort_key("resale_dues");
		bean2.setSort_rule(1);
		bean2.setSelect(false);

		ShopSpecialAreaConditionBean bean3 = new ShopSpecialAreaConditionBean();
		bean3.setName("价格从高到低");
		bean3.setState(2);
		bean3.setSort_key("resale_dues");
		bean3.setSort_rule(-1);
		bean3.setSelect(false);

		ShopSpecialAreaConditionBean bean5 = new ShopSpecialAreaConditionBean();
		bean5.setName("销量从高到低");
		bean5.setState(4);
		bean5.setSort_key("sell");
		bean5.setSort_rule(-1);
		bean5.setSelect(true);
		
		ShopSpecialAreaConditionBean bean8 = new ShopSpecialAreaConditionBean();
		bean8.setName("折扣从低到高");
		bean8.setState(3);
		bean8.setSort_key("resale_discount");
		bean8.setSort_rule(1);
		bean8.setSelect(false);

		orderList.add(bean2);
		orderList.add(bean3);
		orderList.add(bean8);
		orderList.add(bean5);
	}
	
	/**
	 * Returns the first selected bean of the list picked by the parameter, not by the field of the
	 * same name. Any id other than 0 or 1, or a list with nothing selected, gives null.
	 */
	private ShopSpecialAreaConditionBean getCondiTionBean(int menuId) {
		ShopSpecialAreaConditionBean bean = null;
		ArrayList<ShopSpecialAreaConditionBean> list = null;
		switch (menuId) {
		case 0:
			list = brandList;
			break;
		case 1:
			list = orderList;
			break;
		}
		if (null == list) {
			return bean;
		}
		for (ShopSpecialAreaConditionBean temp : list) {
			if (temp.isSelect()) {
				bean = temp;
				break;
			}
		}
		return bean;
	}
	
	
	/**
	 * Selects "all brands" (index 0) and the order entry at index 2, which is the discount option
	 * given initOrderData's add order. It then refetches using the current name.
	 */
	private void resetFilterData() {
		setDataSelected(brandList, 0);
		setDataSelected(orderList, 2);
		resetFilterAppearanceColor();
		filterData();
	}

	/**
	 * Puts both header labels and arrows back to their unselected look.
	 */
	private void resetFilterAppearanceColor() {
		club_arrow.setImageResource(R.drawable.arrow_down1);
		month_arrow.setImageResource(R.drawable.arrow_down1);
		club_selecor.setTextColor(getResources().getColor(R.color.filter_text_color));
        month_selecor.setTextColor(getResources().getColor(R.color.filter_text_color));
	}
}
