/*
 * Shows a searchable list of gyms for the current city inside a host ViewGroup and reports the
 * tapped entry to a listener. The constructor inflates the layout, binds the empty dataList, wires
 * clicks and search, and then starts a background load that fills dataList and refreshes the
 * adapter on the UI thread. Typing binds a filtered copy (filterList), and clearing the query
 * binds dataList again. Each binding builds a new adapter, so adapter always matches the list on
 * screen. Tapping an item or the backdrop hides the whole view.
 */
package com.renritor.yuzu.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MyMoveConditionAdapter;
import com.renritor.yuzu.bean.MyMoveMentConditionBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.CityUtil;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CityCheckAddressView {

    private View showView = null;
    private CityCheckAddressViewListener mCityCheckAddressViewListener = null;
    private Activity mActivity;
    private AppleSearchView searchView;
    private ListView listView;
    private MyMoveConditionAdapter adapter = null;
    /**
     * Holds the full loaded set. The instance is never replaced, only cleared and refilled, so an
     * adapter built on it sees the loaded rows.
     */
    private ArrayList<MyMoveMentConditionBean> dataList = new ArrayList<MyMoveMentConditionBean>();
    /**
     * Reused for every search result, so at most one filtered list exists.
     */
    private ArrayList<MyMoveMentConditionBean> filterList = new ArrayList<>();

    public CityCheckAddressView(Activity activity, ViewGroup viewGroup) {
        showView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.zyl_city_address_layout,
                null);
        viewGroup.addView(showView);
        mActivity = activity;
        listView = (ListView) showView.findViewById(R.id.listView);
        searchView = (AppleSearchView) showView.findViewById(R.id.searchView);
        searchView.setHintText("请输入名称");
        // Binding the empty list first makes adapter non-null before the load callback calls
        // notifyDataSetChanged on it.
        setDataSource(dataList);
        // Clicks on the root that no child consumes hide the panel without a selection.
        showView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showView.setVisibility(View.GONE);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Reads from the adapter's own list, so while a search is active the position
                    // maps into the filtered results, not into dataList.
                    MyMoveMentConditionBean item = adapter.getList().get(position);
                    adapter.notifyDataSetChanged();
                    showView.setVisibility(View.GONE);
                    if (mCityCheckAddressViewListener != null) {
                        mCityCheckAddressViewListener.setOnItemClickListener(item);
                    }
                } catch (Exception e) {
                }
            }
        });

        searchView.setAppleSearchViewListener(new AppleSearchView.AppleSearchViewListener() {
            @Override
            public void onKeyDown(boolean isEmpty) {
                // An empty search field restores the full list; any other key press re-filters
                // from dataList.
                if (isEmpty) {
                    setDataSource(dataList);
                } else {
                    searchKeyWord(searchView.getText());
                }

            }
        });
        // The load starts only when no entries are present yet.
        if (dataList.size() == 0) {
            loadAddressData();
        }
    }

    /**
     * Does a case-sensitive substring match on the untrimmed query. For example, "Fit" matches
     * "FitZone" but not "fitzone". A blank query returns early and leaves the current list on
     * screen.
     */
    private void searchKeyWord(String str) {
        if (str == null || str.trim().length() < 1) {
            return;
        }
        ArrayList<MyMoveMentConditionBean> list = new ArrayList<>();
        for (MyMoveMentConditionBean item : dataList) {
            if (item.getName().contains(str)) {
                list.add(item);
            }
        }
        filterList.clear();
        filterList.addAll(list);
        setDataSource(filterList);

    }

    /**
     * Builds a new adapter rather than swapping data, so item clicks and refreshes always go
     * through the latest one.
     */
    private void setDataSource(ArrayList<MyMoveMentConditionBean> data) {
        adapter = new MyMoveConditionAdapter(mActivity, data);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void loadAddressData() {
        new Thread() {
            @Override
            public void run() {
                // Runs on the worker thread. The result is read for an "ok" flag and a "list"
                // array of gym objects.
                BasicBSONObject find =
                        DataBaseHelper.getGymList(CityUtil.getCurLoactionCity());

                // When ok is not positive, dataList stays as it was and nothing is shown to the
                // user.
                if (find.getInt("ok") > 0) {
                    BasicBSONList data = (BasicBSONList) find.get("list");
                    final ArrayList<MyMoveMentConditionBean> tempList =
                            new ArrayList<MyMoveMentConditionBean>();
                    // The raw double cast lets the BSON list's elements be iterated as
                    // BasicBSONObject.
                    for (BasicBSONObject item : (Iterable<BasicBSONObject>) (Iterable) data) {
                        MyMoveMentConditionBean temp = new MyMoveMentConditionBean();
                        temp.setName(item.getString("name"));
                        temp.setId(item.getString("gym_id"));
                        tempList.add(temp);
                    }
                    // dataList is changed on the UI thread because the ListView's adapter reads it
                    // there.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dataList.clear();
                            dataList.addAll(tempList);
                            // Only the current adapter is notified, so an active filter result is
                            // not recomputed until the query changes.
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Applies LinearLayout params to the list: width fills the parent and height is in pixels.
     */
    public void setHeight(int height) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height);
        listView.setLayoutParams(params);
    }

    public void setVisibility(boolean isShow) {
        if (showView != null) {
            if (isShow) {
                showView.setVisibility(View.VISIBLE);
            } else {
                showView.setVisibility(View.GONE);
            }
        }
    }

    public void setCityCheckAddressViewListener(CityCheckAddressViewListener listener) {
        mCityCheckAddressViewListener = listener;
    }

    /**
     * Called with the chosen bean after the panel has already been hidden.
     */
    public interface CityCheckAddressViewListener {
        void setOnItemClickListener(MyMoveMentConditionBean bean);
    }
}
