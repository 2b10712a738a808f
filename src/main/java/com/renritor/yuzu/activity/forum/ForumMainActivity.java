/*
 * Builds the forum home list: category rows first, then a growing list of recommended posts, all
 * in one adapter-backed list. loadData runs on a worker thread, replaces the list with a banner
 * row (type 0), a row of type 1 and then each category (type 2) followed by another type 1 row,
 * and then fetches the first page of posts. Pull-to-refresh and scrolling to the bottom call
 * loadMoreData, which only appends the next page of posts (type 4). isLoading stops overlapping
 * loads; it is set on the calling thread and cleared on the UI thread. Every change to dataList
 * goes through reFreshData on the UI thread. Tapping a category opens ForumSubMainActivity with
 * its children BSON-encoded, and tapping a post opens WebContentDetailActivity. onDestroy stores
 * the time of leaving, in seconds.
 */
package com.renritor.yuzu.activity.forum;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ListBaseActivity;
import com.renritor.yuzu.activity.web.WebContentDetailActivity;
import com.renritor.yuzu.adapter.forum.ForumMainItemAdapter;
import com.renritor.yuzu.bean.forum.ForumItemBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ForumMainActivity extends ListBaseActivity {
    ForumMainItemAdapter adapter = null;
    private ArrayList<ForumItemBean> dataList = new ArrayList<ForumItemBean>();
    /**
     * Index of the last visible row, kept current by onScroll and compared with dataList's size
     * once scrolling stops.
     */
    private int visibleLastIndex = 0;
    /**
     * limit is the page size; skip is the post offset sent to the server.
     */
    private int limit = 20;
    private int skip = 0;
    /**
     * Count of rows in dataList that are not posts, so dataList.size() - orNum gives the number of
     * posts already loaded.
     */
    private int orNum = 0;
    /**
     * Ensures the header rows of the post section are added only once.
     */
    private boolean isAddTitle = false;
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void initView() {
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleName.setText("中羽联论坛");
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new ForumMainItemAdapter(this, dataList);
        getListView().setAdapter(adapter);

        // Refreshing does not reload categories; it only appends the next page of posts.
        getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新
                loadMoreData();
            }
        });
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads only when scrolling has stopped with the last row in view; e.g. with 34
                // rows, a last visible index of 33 satisfies 33 >= 33.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && visibleLastIndex >= dataList.size() - 1) {
                    // 加载数据
                    loadMoreData();
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // E.g. firstVisibleItem 10 with 8 rows visible gives 17.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Any exception, such as a position outside dataList, is swallowed and the tap
                // does nothing.
                try {
                    ForumItemBean data = dataList.get(position);
                    if (data.getViewType() == 2) {
                        if (TextUtils.isEmpty(data.getType_id()))
                            return;
                        Intent it = new Intent();
                        it.putExtra("type_id", data.getType_id());
                        it.putExtra("title", data.getTitle());
                        // getAllItem adds a "全部" entry to the bean's own child list before the
                        // list is wrapped under "list" and BSON-encoded into a byte array extra.
                        if (data.getcObject() != null) {
                            getAllItem(data.getcObject());
                            BasicBSONObject object = new BasicBSONObject();
                            object.put("list", data.getcObject());
                            it.putExtra("children", org.bson.BSON.encode(object));
                        }
                        // The new-post count is cleared on this bean and the adapter refreshed, so
                        // the count is no longer shown after the visit.
                        data.setPostNum("");    //帖子数置空
                        it.setClass(ForumMainActivity.this, ForumSubMainActivity.class);
                        startActivity(it);
                        adapter.notifyDataSetChanged();

                        // Category rows sit at even positions after the two leading rows, so
                        // position / 2 numbers them from 1 (position 2 gives 1, position 4 gives
                        // 2).
                        MobclickAgent.onEvent(ForumMainActivity.this, "mod_discovor_forum_" + (position / 2));
                    } else if (data.getViewType() == 4) {
                        if (!TextUtils.isEmpty(data.getUrl())) {
                            Intent it = new Intent();
                            it.setClass(ForumMainActivity.this,
                                    WebContentDetailActivity.class);
                            it.putExtra("webdetail", data.getUrl());
                            it.putExtra("viewType", WebContentDetailActivity.VIEW_TYPE_LFINISH_RSHARE_BPOST);
                            it.putExtra("type_id", data.getType_id());
                            startActivity(it);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        loadData();
    }

    /**
     * 目的在二级界面添加一个全部
     *
     * @param cArray
     */
    private void getAllItem(BasicBSONList cArray) {
        // Does nothing for a null or empty list and stops early if a "全部" entry already exists, so
        // repeated taps never add it twice. The new entry copies "parent" from the first child,
        // uses that same value as its type_id, has order 0 and goes to index 0.
        if (cArray != null && cArray.size() > 0) {
            for (Object o : cArray) {
                BasicBSONObject obj = (BasicBSONObject) o;
                if (obj.containsField("name") && obj.getString("name").equals("全部")) {
                    return;
                }
            }

            BasicBSONObject all = new BasicBSONObject();
            all.put("name", "全部");
            all.put("parent", ((BasicBSONObject) cArray.get(0))
                    .getString("parent"));
            all.put("order", 0);
            all.put("type_id", ((BasicBSONObject) cArray.get(0))
                    .getString("parent"));
            all.put("description", "");
            all.put("image", "");
            all.put("children", new BasicBSONList());
            cArray.add(0, all);
        }
    }

    @Override
    public void loadData() {
        // Drops the call when a load is already running.
        if (isLoading)
            return;
        isLoading = true;
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                try {
                showReFreshLayout(true);
                BasicBSONObject object = DataBaseHelper.getForumTypeList();
                // If "ok" is not positive, the category rows are left as they are, but posts are
                // still requested.
                if (object.getInt("ok") > 0) {
                    BasicBSONList array = (BasicBSONList) object.get("list");
                    dealTypeData(array);
                }
                getRecommandList();
                showReFreshLayout(false);
                } finally {
                    finishLoading();
                }
            }
        });
    }

    private void loadMoreData() {
        if (isLoading)
            return;
        isLoading = true;
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                try {
                    showReFreshLayout(true);
                    getRecommandList();
                    showReFreshLayout(false);
                } finally {
                    finishLoading();
                }
            }
        });
    }

    private void finishLoading() {
        runUIThread(new Runnable() {
            @Override
            public void run() {
                // Cleared on the UI thread, the same thread whose listeners check the flag before
                // starting a load.
                isLoading = false;
            }
        });
    }

    private void getRecommandList() {
        // Example: 5 categories give orNum 14; after the first page dataList holds 12 category
        // rows, 2 header rows and 20 posts, so skip = 34 - 14 = 20. If dataList is empty, the
        // previous skip is kept.
        if (dataList.size() > 0) {
            skip = dataList.size() - orNum;
            if (skip < 0)
                skip = 0;
        }
        // Requests limit posts starting at offset skip.
        BasicBSONObject object = DataBaseHelper.getPostList(null, null, null, 1,
                0, skip, limit);

        if (object.getInt("ok") > 0) {
            dealForumItem((BasicBSONList) object.get("list"));
        }
    }

    private void dealTypeData(BasicBSONList array) {
        ArrayList<ForumItemBean> tempList = new ArrayList<ForumItemBean>();
        if (array != null && array.size() > 0) {
            // The same type 1 bean instance is added after the banner and after every category, so
            // all of those rows share one object.
            ForumItemBean banner = new ForumItemBean();
            banner.setViewType(0);
            ForumItemBean an = new ForumItemBean();
            an.setViewType(1);
            tempList.add(banner);
            tempList.add(an);
            for (Object o : array) {
                BasicBSONObject object = (BasicBSONObject) o;
                ForumItemBean data = new ForumItemBean();
                data.setViewType(2);
                data.setCover(object.getString("image"));
                data.setTitle(object.getString("name"));
                data.setDesc(object.getString("description"));
                data.setType_id(object.getString("type_id"));
                data.setPostNum(object.getString("new_number"));
                data.setcObject((BasicBSONList) object.get("children"));
                tempList.add(data);
                tempList.add(an);
            }
            // The category section has 2 + 2n rows, and the two header rows that dealForumItem
            // adds later make orNum 2n + 4.
            orNum = tempList.size() + 2;
        }

        // Passing true replaces the whole list, including any posts already shown; an empty or
        // null array clears the list and leaves orNum unchanged.
        reFreshData(tempList, true);
    }

    private void dealForumItem(BasicBSONList array) {
        if (array != null && array.size() > 0) {
            int len = array.size();
            ArrayList<ForumItemBean> tempList = new ArrayList<ForumItemBean>();
            // Only the first non-empty page gets the type 0 and type 3 "精华推荐" header rows in front
            // of its posts.
            if (!isAddTitle) {
                isAddTitle = true;
                ForumItemBean an = new ForumItemBean();
                an.setViewType(0);
                ForumItemBean btn = new ForumItemBean();
                btn.setViewType(3);
                btn.setTitle("精华推荐");
                tempList.add(an);
                tempList.add(btn);
            }

            for (int i = 0; i < len; i++) {
                BasicBSONObject object = (BasicBSONObject) array.get(i);
                ForumItemBean data = new ForumItemBean();
                data.setTitle(object.getString("title"));
                // Missing has_image and has_video default to 0 and false.
                data.setExistPic(object.getInt("has_image", 0));
                data.setPostNum(object.getString("rn"));
                data.setTag(object.getString("tag"));
                data.setTime(object.getString("ct"));
                data.setUrl(object.getString("url"));
                data.setWn(object.getString("wn"));
                data.setType_id(object.getString("type"));
                data.setViewType(4);
                data.setHas_video(object.getBoolean("has_video", false));
                if (object.containsField("user_info"))
                    data.setUserInfo((BasicBSONObject) object.get("user_info"));
                if (object.containsField("images")) {
                    BasicBSONList temp = (BasicBSONList) object.get("images");
                    if (temp != null && temp.size() > 0) {
                        // Only the first image becomes the cover, taken as its string form.
                        data.setCover(temp.get(0).toString());
                    }
                }
                tempList.add(data);
            }
            // New posts are appended, never replacing the rows already in the list.
            reFreshData(tempList, false);
        }
    }

    /**
     * Runs the change on the UI thread, because the adapter reads dataList there; tempList is
     * built on the worker thread and is only read here.
     */
    private void reFreshData(final ArrayList<ForumItemBean> tempList,
                             final boolean isClear) {
        runUIThread(new Runnable() {
            @Override
            public void run() {
                if (isClear)
                    dataList.clear();
                dataList.addAll(tempList);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        //将浏览论坛时间写入本地
        saveOpenBBSTime();

        super.onDestroy();
    }

    /**
     * 保存浏览论坛的时间
     */
    private void saveOpenBBSTime() {
        // Reuses any stored "postsnum" record so its other fields are kept, and starts an empty
        // one when nothing is stored.
        BasicBSONObject object = SqlBaseHelper.getSQLData("postsnum");
        if (object == null) {
            object = new BasicBSONObject();
        }
        // Stored in whole seconds, e.g. 1,700,000,000,123 ms becomes 1,700,000,000.
        object.put("posttime", System.currentTimeMillis() / 1000);
        SqlBaseHelper.saveSQLData(object, "postsnum");
    }
}
