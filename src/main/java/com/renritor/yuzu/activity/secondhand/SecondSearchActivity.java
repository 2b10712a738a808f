/*
 * Searches second-hand listings by keyword and shows the results in a paged list. Pressing enter
 * in the search field stores the keyword, clears the shown results on the UI thread, and starts a
 * fetch on a background thread. Each fetch uses the current list size as the offset, asks
 * DataBaseHelper for the next 10 items in the current city, and appends them through the UI
 * thread. The swipe layout's load callback triggers the same fetch to load the next page.
 */
package com.renritor.yuzu.activity.secondhand;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ListBaseActivity;
import com.renritor.yuzu.adapter.secondhand.MyPublishListAdapter;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.CityUtil;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 功能描述：二手商品搜索
 * 
 */
public class SecondSearchActivity extends ListBaseActivity {

    TextView ivTextViewRigh;
    LinearLayout clean_view;
    EditText searchText;
    ListView listView;
    /**
     * Offset of the next page, taken from how many results are already in list.
     */
    int skip;

    private String keyword = "";
    private String type_id = "";
    private int range = 0;
    private int order = 0;
    /**
     * Set once a page comes back empty and reset by cleanData.
     */
    boolean finish_load = false;
    MyPublishListAdapter xAdapter = null;
    /**
     * Shared by the adapter and the fetch code; it must be changed only on the UI thread before
     * notifyDataSetChanged.
     */
    BasicBSONList list = new BasicBSONList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.zyl_search_list);
        initView();
    }

    @Override
    public void initView() {

        ivTextViewRigh = (TextView) findViewById(R.id.ivTextViewRigh);
        ivTextViewRigh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchText = (EditText) findViewById(R.id.searchText);
        searchText.setOnKeyListener(onKeyListener);
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field reveals the clear button.
                clean_view.setVisibility(View.VISIBLE);

            }
        });

        clean_view = (LinearLayout) findViewById(R.id.clean_view);
        clean_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing resets the keyword and the text but leaves the already loaded results
                // in the list.
                keyword = "";
                clean_view.setVisibility(View.GONE);
                hiddenKeyBorad();
                searchText.setText("");
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        xAdapter = new MyPublishListAdapter(this, list);
        listView.setAdapter(xAdapter);

        getSwipeRefreshLayout().setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad(){
                // Loading more reuses the stored keyword, so the next page continues the last
                // search.
                getCommodityData();
            }
        });

    }

    // starts a new search when enter is pressed in the search field
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down event of enter starts a search, so one press does not search
            // twice; other keys fall through to normal handling.
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                gotoSearch();
                return true;
            }
            return false;
        }
    };

    private void gotoSearch() {
        keyword = searchText.getText().toString();
        cleanData();
        getCommodityData();
    }

    private void getCommodityData() {
        showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                // Paging example: after a first page of 10 results the next load asks with skip 10
                // and limit 10.
                skip = list.size();
                BasicBSONObject data = DataBaseHelper.getCommodityList(skip, 10,
                        CityUtil.getCurLoactionCity(), type_id, keyword, range, order);
                hiddenProgressBar();
                // A positive "ok" means success; otherwise the server's "error" text is shown as a
                // toast.
                if (data.getInt("ok") > 0) {
                    BasicBSONList t_list = (BasicBSONList) data.get("list");
                    // An empty page means there is nothing more to load.
                    if (t_list.size() <= 0) {
                        finish_load = true;
                    }
                    refreshData(t_list);
                } else {
                    ToastUtil.show(SecondSearchActivity.this,data.getString("error"));
                }
            }
        });
    }

    private void refreshData(final BasicBSONList t_list) {
        runUIThread(new Runnable() {
            @Override
            public void run() {
                // Appends rather than replaces, so pages build up until cleanData empties the
                // list.
                list.addAll(t_list);
                xAdapter.notifyDataSetChanged();
            }
        });

    }

    private void cleanData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish_load = false;
                list.clear();
                xAdapter.notifyDataSetChanged();
            }
        });
    }
}
