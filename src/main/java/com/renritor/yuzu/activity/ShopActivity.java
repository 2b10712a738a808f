/*
 * Shows a shop page in a WebView under a custom header with back, share, cart and search controls.
 * onCreate reads the page URL from the "webdetail" extra before inflating the layout and calling
 * initView. initView binds the views, wires pull-to-refresh to reload the page, loads the URL and
 * fills the search box from its keyword parameter. The cart badge is rebuilt on every onResume
 * from the static login state and Constants.shop_cart_num, so cart changes made elsewhere show on
 * return. Tapping the search box or the cart button leaves for the search or cart screens.
 */
package com.renritor.yuzu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.shop.ShopSearchActivity;
import com.renritor.yuzu.activity.shop.ShopShoppingCartActivity;
import com.renritor.yuzu.activity.web.WebBaseActivity;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.view.MSwipeRefreshLayout;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;
import com.renritor.yuzu.widget.XBackTextView;

public class ShopActivity extends WebBaseActivity {

    LinearLayout discover_search_header;
    AutoCompleteTextView searchText;
    FrameLayout ivTitleBtnRigh_content;
    ImageButton search_button;
    RelativeLayout search_content;
    private ImageView shop_fenlei_view;
    XBackTextView ivTitleBtnRigh1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initView, which loads this URL and reads its keyword.
        webdetail = getIntent().getStringExtra("webdetail");
        setContentView(R.layout.yuzu_shop_list_layout);
        initView();
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public void initView() {
        ivTitleBtnLeft = (XBackTextView)findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnLeft.setVisibility(View.VISIBLE);
        ivTitleBtnRigh = (XBackTextView)findViewById(R.id.ivTitleBtnRigh);
        
        ivTitleBtnRigh1 = (XBackTextView)findViewById(R.id.ivTitleBtnRigh1);
        ivTitleBtnRigh1.setImageResource(R.drawable.zyl_forum_share);
        ivTitleBtnRigh1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing goes through _XJavaScriptInterface.gotoShare rather than being handled
                // in this class.
                _XJavaScriptInterface.gotoShare();
            }
        });
        
        shop_tip_view = (TextView)findViewById(R.id.shop_tip_view);
        ivTitleBtnRigh_content = (FrameLayout)findViewById(R.id.ivTitleBtnRigh_content);
        searchText = (AutoCompleteTextView)findViewById(R.id.searchText);
        webView = (WebView)findViewById(R.id.webView);
        mSwipeRefreshLayout = (MSwipeRefreshLayout)findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.swipeBaseSetting();
        mSwipeRefreshLayout.setViewGroup(webView);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // reload fetches whatever page the WebView now shows, which may differ from the
                // original webdetail URL after in-page navigation.
                webView.reload();
            }
        });
        
        
        discover_search_header = (LinearLayout)findViewById(R.id.discover_search_header);
        shop_fenlei_view = (ImageView)findViewById(R.id.shop_fenlei_view);
        // The category icon stays hidden even though changeShopHeadBack still sets its image.
        shop_fenlei_view.setVisibility(View.GONE);
        search_button = (ImageButton)findViewById(R.id.search_button);
        search_content = (RelativeLayout)findViewById(R.id.search_content);
        searchText.setFocusable(false);//强制响应控件
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSearch();
            }
        });
        
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back_1);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivTitleBtnRigh.setVisibility(View.VISIBLE);
        // WebView setup from the base class runs before loadUrl, so it is in place for the first
        // page.
        initWebViewCreate();
        webView.loadUrl(webdetail);
        if(webdetail.contains("keyword=")){
        	try{
        		// Takes the text after "keyword=", e.g. ".../list?keyword=racket" puts "racket" in
        		// the box; a URL ending in "keyword=" yields a one-element array because split
        		// drops trailing empty strings, so sts[1] throws and the catch leaves the box
        		// empty.
        		String[] sts = webdetail.split("keyword=");
        		searchText.setText(sts[1]);
        	}catch(Exception e){}
        }
        // false picks the opaque white header with dark icons; no other value is passed here.
        changeShopHeadBack(false);
    }

    /**
     * Posts to the UI thread. Logged-out users get the cart container hidden and no cart click
     * listener. Logged-in users get the cart button wired, and the badge shows only a positive
     * count: 3 shows "3", while 0 hides it.
     */
    private void showCartCount() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!Constants.IsUserLogin()){
                    ivTitleBtnRigh_content.setVisibility(View.GONE);
                    return;
                }
                ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(ShopActivity.this, ShopShoppingCartActivity.class);
                        startActivity(intent);
                    }
                });
                if(Constants.shop_cart_num > 0){
                    ivTitleBtnRigh_content.setVisibility(View.VISIBLE);
                    shop_tip_view.setText(Constants.shop_cart_num+"");
                }else{
                    ivTitleBtnRigh_content.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Refreshes the badge every time the screen returns to the foreground, such as after
        // leaving the cart.
        showCartCount();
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

    // 改变背景色
    private void changeShopHeadBack(boolean no_line) {
        // true gives a translucent header, light icons and a half-transparent search box; false
        // gives a white header, black icons and full opacity.
        discover_search_header.setBackgroundColor(getResources().getColor(no_line?R.color.tran1:R.color.white));
        shop_fenlei_view.setImageResource(no_line?R.drawable.top_icon_back:R.drawable.top_icon_back_1);
        ivTitleBtnRigh.setImageResource(no_line?R.drawable.shopping_cart:R.drawable.shopping_cart_black);
        search_content.setAlpha(no_line?0.5f:1.0f);
        search_content.setBackgroundResource(no_line?R.drawable.yuzu_shop_search_bg:R.drawable.yuzu_shop_search_bg_black);
    }
    
    // 跳转搜索和筛选页
    private void gotoSearch(){
        // Search opens on the shop's base list URL from Constants, not on the current page, so a
        // keyword in webdetail is not carried over.
        Intent intent = new Intent();
        intent.setClass(this, ShopSearchActivity.class);
        intent.putExtra("webdetail", Constants.mall_list_url);
        startActivity(intent);
    }
}
