/*
 * Runs a search screen whose results load in a WebView. Each text change launches a background
 * lookup whose suggestion list fills the AutoCompleteTextView dropdown. Submitting, by the enter
 * key, the search button or the clear view, loads the results URL with the URL-encoded keyword.
 * ViewType, read from the intent in onCreate before initView, picks both the suggestion source and
 * the results URL. Two flags are shared between the UI thread and the lookup threads: isMaySearch
 * blocks new lookups while one is running, and isItemSelected keeps the dropdown from reopening
 * after a suggestion is picked.
 */
package com.renritor.yuzu.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.web.WebBaseActivity;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;

import java.net.URLEncoder;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

@SuppressWarnings("deprecation")
public class DiscoverSearchActivity extends WebBaseActivity{
	private View clean_view;
	private AutoCompleteTextView searchText;
	private ImageButton search_button;
	
	/**
	 * Rebuilt for every suggestion result set, so the dropdown always shows the latest list rather
	 * than an accumulated one.
	 */
	private ArrayAdapter<String> arrayAdapter = null;
	/**
	 * Set false by a lookup thread while it runs, so typing during a request starts no second
	 * request until the first finishes.
	 */
	private boolean isMaySearch=true;
	private String[] dataarr={""};
	/**
	 * Holds the text captured when a lookup was last started; gotoSearch sends this value, not the
	 * submitted text, to commitHotKey.
	 */
	private String hotkey="";
	/**
	 * Set when a dropdown item is clicked. Picking an item rewrites the text, which starts one
	 * more lookup, and this flag makes that lookup's result skip showDropDown once.
	 */
	private boolean isItemSelected=false;
	private int ViewType=0;  //0是搜索 1是搜索帖子
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuzu_discover_search_layout);
        ViewType = getIntent().getIntExtra("ViewType", 0);
        setSoftInputMode();
        initView();
        
    }
    private TextWatcher mTextWatcher=new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Empty text, including the clear after setText(""), starts no lookup.
			if(!TextUtils.isEmpty(s) && isMaySearch){
				hotkey=searchText.getText().toString();
				if(ViewType==0){
					searchAutoText(s.toString());
				}else{
					searchForumAutoText(s.toString());
				}
			 }
			}
	};
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		searchText=(AutoCompleteTextView) findViewById(R.id.searchText);
		searchText.addTextChangedListener(mTextWatcher);
		searchText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				isItemSelected=true;
			}
		});
		// Tapping the field reveals the clear button even when nothing has been typed yet.
		searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clean_view.setVisibility(View.VISIBLE);
            }
        });
        searchText.setOnKeyListener(onKeyListener);
        clean_view = findViewById(R.id.clean_view);
        clean_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// setText("") fires the second watcher's beforeTextChanged, which makes clean_view
            	// visible, so hiding it must come after this call. gotoSearchKey then only hides
            	// the keyboard because the text is now empty.
            	searchText.setText("");
                clean_view.setVisibility(View.GONE);
                gotoSearchKey();
            }
        });
        // A second watcher, separate from mTextWatcher, whose only job is showing the clear button
        // as soon as any edit starts.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                clean_view.setVisibility(View.VISIBLE);
            }
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        webView = (WebView) findViewById(R.id.webView);
		search_button = (ImageButton) findViewById(R.id.search_button);
		search_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				gotoSearchKey();
			}
		});
		initWebViewCreate();
		// The page opens with the base search URL, with no keyword, before anything is typed.
		webView.loadUrl(Constants.discover_search_url);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	private View.OnKeyListener onKeyListener=new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the ACTION_DOWN half of the enter key triggers a search, so one press submits
			// once; returning true consumes it.
			if(keyCode==KeyEvent.KEYCODE_ENTER&&event.getAction() == KeyEvent.ACTION_DOWN){
				gotoSearchKey();
				return true;
			}
			return false;
		}
	};
	private void gotoSearch(){
		String key=searchText.getText().toString();
		if(key!=null && (key.trim().length()>0)){
			webViewReloadByKey(key);
			if(ViewType==0){
				// Only the general search (ViewType 0) records the hot key; forum searches skip
				// it.
				commitHotKey(hotkey);
			}
		}else{
			if(ViewType==0){
				webView.loadUrl(Constants.discover_search_url);
			}
		}
	}
	private void webViewReloadByKey(String key){
		try {
			if(ViewType==0){
				// The keyword is appended as a further query parameter after "&"; for example "a
				// b" is encoded as "a+b". An encoding exception leaves the current page as it is.
				webView.loadUrl(Constants.discover_search_url+"&keyword="+URLEncoder.encode(key,"utf-8"));
			}else{
				webView.loadUrl(Constants.forum_search_url+"&keyword="+URLEncoder.encode(key,"utf-8"));
			}
		}catch (Exception e) {}
	}
	private void commitHotKey(final String key){
		new Thread(){
			public void run() {
				if(key!=null && (key.trim().length()>0)){
					DataBaseHelper.getDiscoverSearchHotKey(key);
				}
			}
		}.start();
	}
	
	private void searchAutoText(final String text){
		new Thread(){
			public void run() {
				isMaySearch=false;
				BasicBSONObject bson  = DataBaseHelper.getDiscoverSearchAutoText(text);
				// A result whose "ok" is not positive is ignored, and the dropdown keeps its
				// previous entries.
				if(bson.getInt("ok")>0){
					BasicBSONList blist = (BasicBSONList)bson.get("list");
					dealAutoText(blist);
				}
				isMaySearch=true;
			};
		}.start();
	}
	
	private void searchForumAutoText(final String text){
		new Thread(){
			public void run() {
				isMaySearch=false;
				BasicBSONObject bson  = DataBaseHelper.getPrompt(text);
				if(bson.getInt("ok")>0){
					BasicBSONList blist = (BasicBSONList)bson.get("list");
					dealAutoText(blist);
				}
				isMaySearch=true;
			};
		}.start();
	}
	
	private void gotoSearchKey(){
		hiddenKeyBorad();
		// Text that is blank after trimming does nothing beyond hiding the keyboard.
		if(searchText.getText()!=null && (searchText.getText().toString().trim().length()>0)){
			gotoSearch();
		}
	}
	
	/**
	 * 加载搜索内容到列表
	 * @param blist
	 */
	private void dealAutoText(BasicBSONList blist){
		if(blist!=null){
			// The array is sized from the list and filled by position, so each BSON entry yields
			// one dropdown line: "name" for general search, "title" for forum search.
			dataarr=new String[blist.size()];
			int index=0;
			for(Object object:blist){
				BasicBSONObject bsonObject=(BasicBSONObject)object;
				if(ViewType==0){
					dataarr[index]=bsonObject.getString("name");
				}else{
					dataarr[index]=bsonObject.getString("title");
				}
				index++;
			}
			// The adapter and the dropdown are views and must be touched on the UI thread; this
			// runs on the lookup thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					arrayAdapter= new ArrayAdapter<String>(DiscoverSearchActivity.this, android.R.layout.simple_list_item_1,dataarr);
					searchText.setAdapter(arrayAdapter);
					if(!isItemSelected){
						searchText.showDropDown();
					}else{
						isItemSelected=false;
					}
				}
			});
		}
	}
}
