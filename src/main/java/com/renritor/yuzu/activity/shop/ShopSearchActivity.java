/*
 * Product search screen with a saved keyword history and optional hot-word buttons. The history is
 * a BasicBSONList stored under "shopsearch" through SqlBaseHelper and shown by
 * ShopSearchHisAdapter beneath a header view that holds the hot words and a clear button.
 * Submitting a keyword that is not yet in the history puts it at the front and saves it. Every
 * search path (history row, hot-word button or keyboard submit) ends in gotoSearch, which appends
 * the keyword to the webdetail URL from the intent and passes the result to WebUrlDealUtils.
 */
package com.renritor.yuzu.activity.shop;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.adapter.ShopSearchHisAdapter;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.WebUrlDealUtils;
import com.renritor.yuzu.view.AppleSearchView;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.json.JSONArray;

public class ShopSearchActivity extends BaseActivity {
	private ImageView cancel;
	private AppleSearchView          search_view;
	
	private ListView listView;
	private ShopSearchHisAdapter adapter = null;
	private View headView = null;
	private Button cancel_button = null;
	
	BasicBSONList dataList = null;
	private  LinearLayout search_hot_view;
	//搜索热词数据
	private String hotWord=null;
	private HorizontalScrollView hotScrollView;
	private String webdetail ="";
	private WebUrlDealUtils _WebUrlDealUtils =null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webdetail =  this.getIntent().getStringExtra("webdetail");
		hotWord  = this.getIntent().getStringExtra("hotWord");
		setContentView(R.layout.zyl_shop_search_layout);
		initView();
	}
	
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	public void initView() {
		cancel = (ImageView) findViewById(R.id.cancel);
		search_view     = (AppleSearchView) findViewById(R.id.search_view);
		search_view.cancelAutoSearch();
		_WebUrlDealUtils = new WebUrlDealUtils(this);
		search_view.setHintText("搜索商品");
		
		listView = (ListView) findViewById(R.id.listView);
		headView = inflater.inflate(R.layout.zyl_shop_search_head_layout, null);
		hotScrollView = (HorizontalScrollView) headView.findViewById(R.id.hotScrollView);
		cancel_button = (Button) headView.findViewById(R.id.cancel_button);
		search_hot_view = (LinearLayout) headView.findViewById(R.id.search_hot_view);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopSearchActivity.this.finish();
			}
		});
		
		cancel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the shared list in memory and then saves an empty object, so the next
				// launch finds no "list" field and starts with an empty history.
				dataList.clear();
				adapter.notifyDataSetChanged();
				SqlBaseHelper.saveSQLData(new BasicBSONObject(), "shopsearch");
			}
		});
		BasicBSONObject _b_ =  SqlBaseHelper.getSQLData("shopsearch");
		// A missing record, or one without "list", starts a fresh empty history.
		if(_b_!=null&&_b_.containsField("list")){
			 dataList  = (BasicBSONList) _b_.get("list");
		}else{
			 dataList = new BasicBSONList();
		}
		adapter = new ShopSearchHisAdapter(this,dataList);
		// The header is added before setAdapter, so every history row's list position is one
		// higher than its index in dataList.
		listView.addHeaderView(headView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				try{
					// Position 1 maps to dataList index 0. A tap on the header (position 0) gives
					// index -1, which throws and is ignored by the catch.
					String keys = ""+dataList.get(position-1);
					gotoSearch(keys);
				}catch(Exception e){ }
			}
		});
        
		search_view.setAppleSearchViewListener(new AppleSearchView.AppleSearchViewListener() {
			@Override
			public void onKeyDown(boolean isautosearch) {
				// Only key events that are not auto-search trigger a search.
				if(!isautosearch){
					String keys = search_view.getText();
					// keep each keyword only once in the search history
					if(!dataList.contains(keys.trim())){
						BasicBSONObject _b = new BasicBSONObject();
						// dataList is put into _b before the add, but it is the same object, so
						// the saved record already includes the new keyword.
						_b.put("list",dataList);
						// The newest keyword goes to index 0, so the history lists the most recent
						// first.
						dataList.add(0, keys.trim());
						SqlBaseHelper.saveSQLData(_b, "shopsearch");
						adapter.notifyDataSetChanged();
					}
					gotoSearch(keys);
				}
			}
		});
	
		setHotView();
	}

	private void setHotView() {
		// The whole hot-word strip is hidden when no hot words were passed in.
		hotScrollView.setVisibility(TextUtils.isEmpty(hotWord)?View.GONE:View.VISIBLE);
		if(TextUtils.isEmpty(hotWord))return;
		try {
			// hotWord must be a JSON array of strings. A parse or read failure is swallowed, and
			// any buttons already added stay in place.
			JSONArray jsonArray =new JSONArray(hotWord);
			// Buttons are 25dp high, with a 10dp left margin and 10dp side padding, converted to
			// pixels for this screen.
			final int mHeight = Constants.dip2px(this, 25f);
			final int mMargin =Constants.dip2px(this,10f);
			LinearLayout.LayoutParams mParams = null;
			for (int i = 0; i < jsonArray.length(); i++) {
				final Button mButton=new Button(this);
				mButton.setTextSize(13);
				mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mHeight);
				mParams.setMargins(mMargin,0, 0, 0);
				mButton.setLayoutParams(mParams);
				search_hot_view.addView(mButton);
				mButton.setTextColor(Color.parseColor("#555555"));
				mButton.setText(jsonArray.getString(i));
				mButton.setPadding(mMargin,0, mMargin, 0);
				mButton.setBackgroundResource(R.drawable.zyl_gray_bg_ebebeb);
				mButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoSearch(mButton.getText()+"");
					}
				});
				
			}
		} catch (Exception e) {
		}	
	}

	private void gotoSearch(String keys) {
		if(!TextUtils.isEmpty(keys)){
			// The keyword is appended unchanged, so keys "tea" makes the URL end in
			// "&keyword=tea". Null or empty keys do nothing.
			_WebUrlDealUtils.dealLinkUrl(webdetail+"&keyword="+keys);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
    
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
