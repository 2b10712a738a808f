/*
 * Shows a list of clubs in one of two modes chosen by the "type" intent extra. With type 0 it
 * loads the clubs of a city, works out each club's nearest venue distance, and offers a sort bar
 * (附近/水平/活跃) plus a title search overlay. With type 1 it loads the clubs linked to a gym id and an
 * optional list of club ids. Both loads fetch BSON in a callback off the calling path, then
 * dealData turns the records into ClubInfoBean and posts clearData and showData to the UI thread
 * in that order. datalist holds the full loaded set; sortList, filterData and the two adapters all
 * read from it.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubInfoItemAdapter;
import com.renritor.yuzu.adapter.inter.XObservableListenerAdapter;
import com.renritor.yuzu.bean.ClubInfoBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.CityUtil;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ObservableUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.CityCheckedView;
import com.renritor.yuzu.view.MSearchView;
import com.renritor.yuzu.view.XSearchView;
import com.renritor.yuzu.widget.XBackTextView;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * @Description 附近俱乐部
 * @ClassName ClubNearbyActivity
 */
public class ClubNearbyActivity extends BaseActivity {

    private CityCheckedView citySelectview;
    private ListView listview;
    private MSearchView msearch;
    /**
     * Backs the main ListView; sortList switches its source between nearlist (附近 tab) and the full
     * datalist (other tabs).
     */
    private ClubInfoItemAdapter adapter = null;
    private ClubInfoItemAdapter searchadapter = null;
    /**
     * Search results shown by the overlay's adapter; showSearchData refills it on the UI thread.
     */
    private ArrayList<ClubInfoBean> searchlist = new ArrayList<ClubInfoBean>();
    /**
     * Every club from the latest load; filled by showData, emptied by clearData, and the source
     * for both sorting and searching.
     */
    private ArrayList<ClubInfoBean> datalist = new ArrayList<ClubInfoBean>();
    /**
     * At most limit of the closest clubs, rebuilt each time the 附近 tab is sorted.
     */
    private ArrayList<ClubInfoBean> nearlist = new ArrayList<ClubInfoBean>();
    private String title = "附近俱乐部-";
    private int limit = 20;
    private int skip = 0;
    private LinearLayout null_row;
    private String gym_id = "";
    int type = 0; //type =1 判断是否入驻健身房 type=0 全部俱乐部
    /**
     * Fallback distance for clubs without usable venue coordinates, so a distance sort places them
     * after clubs that have coordinates.
     */
    float intence_ex = 1000000000;
    private boolean isAppAll = false;
    /**
     * Created only by getCheckBar, which runs only when type is 0; showData reads it only in that
     * case.
     */
    RadioGroup rg;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.yuzu_clubnearby);
        // The extras are read before initView because initView branches on type, and loadEnterData
        // needs gym_id and club_ids; club_ids may be null.
        type = getIntent().getIntExtra("type", 0);
        gym_id = getIntent().getStringExtra("gym_id");
        isAppAll = getIntent().getBooleanExtra("isAppAll", false);
        club_ids = getIntent().getStringArrayListExtra("club_idsList");

        initView();

    }

    @Override
    public void initView() {
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
        ivTitleBtnRigh.setVisibility(View.GONE);

        listview = (ListView) findViewById(R.id.listview);
        citySelectview = (CityCheckedView) findViewById(R.id.citySelectview);
        citySelectview.setCityChangedListener(new MCityChangedListener());

        // Type 0 adds the search button, sort bar and search overlay; any other type adds an empty
        // header row instead, which shifts list positions by one.
        if (type == 0) {
            ivTitleBtnRigh.setVisibility(View.VISIBLE);
            ivTitleBtnRigh.setImageResource(R.drawable.zyl_forum_search);

            ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchview.setVisibility(View.VISIBLE);
                }
            });

            getCheckBar();

            listview.setBackgroundColor(getResources().getColor(R.color.white));
            addSearch();
        } else {
            null_row = (LinearLayout) inflater.inflate(R.layout.yuzu_row_no_message, null);
            listview.addHeaderView(null_row);
        }
        adapter = new ClubInfoItemAdapter(this, datalist);
        adapter.setType(type);
        listview.setAdapter(adapter);

        // When the user starts dragging the list, whatever view holds focus loses it.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    View currentFocus = getCurrentFocus();
                    if (currentFocus != null) {
                        currentFocus.clearFocus();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClubInfoBean mg;
                // Positions map straight onto the adapter's current list for type 0; for type 1
                // position 0 is the header row and is ignored, so index is position - 1; other
                // types open nothing.
                if (type == 0) {
                    if (position < 0) {
                        return;
                    }
                    mg = adapter.getDataList().get(position);
                } else if (type == 1) {
                    if (position < 1) {
                        return;
                    }
                    mg = adapter.getDataList().get(position - 1);
                } else {
                    mg = null;
                }
                if (mg != null) {
                    Intent intent = new Intent();
                    intent.putExtra("club_name", mg.getTitle());
                    intent.putExtra("club_id", mg.getClub_id());
                    intent.setClass(ClubNearbyActivity.this, ClubMainPageActivity.class);
                    startActivity(intent);
                }
            }
        });

        ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClubNearbyActivity.this.finish();
            }
        });

        // If no location city is known, the city picker is shown and its listener starts the load;
        // otherwise the nearby clubs load at once.
        if (type == 0) {
            ivTitleName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CityUtil.IsSaveCity = false;
                }
            });

            if (CityUtil.getCurLoactionCity().length() < 1) {
                citySelectview.showCitySelectedView();
            } else {
                ivTitleName.setText(title + "（" + CityUtil.getCurLoactionCity() + "）");
                getNearlyData(CityUtil.getCurLoactionCity());
            }
        } else {
            ivTitleName.setText("入驻的俱乐部");
            loadEnterData();
        }

    }

    /**
     * 获取列表上面的筛选选项栏
     */
    private void getCheckBar() {
        LinearLayout v = (LinearLayout) getLayoutInflater().inflate(R.layout.zyl_nearby_club_check_bar, null);
        rg = (RadioGroup) v.findViewById(R.id.rg);
        RadioButton radio_my = (RadioButton) v.findViewById(R.id.left_text);
        RadioButton radio_me = (RadioButton) v.findViewById(R.id.center_text);
        RadioButton radio_evaluation = (RadioButton) v.findViewById(R.id.right_text);
        radio_my.setText("附近");
        radio_me.setText("水平");
        radio_evaluation.setText("活跃");

        // The default tab is checked before the listener is attached, so this first check triggers
        // no sort.
        rg.check(R.id.left_text);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This local type is the sort code from getSortNum and shadows the activity's type
                // field.
                int type = getSortNum(checkedId);
                sortList(datalist, type);
            }
        });
        FrameLayout head_content = (FrameLayout) findViewById(R.id.head_content);
        head_content.addView(v);
    }

    /**
     * 对数据进行排序
     * 
     * @param datalist
     * @param type
     */
    private void sortList(ArrayList<ClubInfoBean> datalist, final int type) {
        // Type 0 sorts by distance ascending, 1 by competitive descending, 2 by join_num
        // descending; ties return 0, and because Collections.sort is stable, tied clubs keep their
        // earlier order.
        Collections.sort(datalist, new Comparator<ClubInfoBean>() {
            public int compare(ClubInfoBean info1, ClubInfoBean info2) {
                if (type == 0) {
                    if (info1.getDistance() > info2.getDistance()) {
                        return 1;
                    } else if (info1.getDistance() < info2.getDistance()) {
                        return -1;
                    }
                } else if (type == 1) {
                    if (info1.getCompetitive() > info2.getCompetitive()) {
                        return -1;
                    } else if (info1.getCompetitive() < info2.getCompetitive()) {
                        return 1;
                    }
                } else if (type == 2) {
                    if (info1.getJoin_num() > info2.getJoin_num()) {
                        return -1;
                    } else if (info1.getJoin_num() < info2.getJoin_num()) {
                        return 1;
                    }
                }
                return 0;
            }
        });
        // The "附近" tab shows only the first limit (20) entries of the distance-sorted list,
        // refilled each time the list is sorted by distance.
        if (type == 0)
            nearlist.clear();
        if (type == 0)
            if (datalist.size() < limit) {
                nearlist.addAll(datalist);
            } else {
                for (int i = 0; i < limit; i++) {
                    nearlist.add(datalist.get(i));
                }
            }
        if (type == 0) {
            // The recursive call sorts nearlist by join_num and resets the adapter to it, because
            // the parameter named datalist shadows the field. With 30 clubs, the 20 closest are
            // kept and then shown most-joined first.
            sortList(nearlist, 2);
            adapter.resetDataSource(nearlist);
            adapter.notifyDataSetChanged();
        } else {
            // Level and activity tabs show the whole datalist, not just the closest entries.
            adapter.resetDataSource(datalist);
            adapter.notifyDataSetChanged();
        }
    }

    ArrayList<String> club_ids;

    /**
     * 入驻俱乐部
     */
    private void loadEnterData() {


        showProgressBar();
        new Thread() {
            @Override
            public void run() {
                // Without a gym id there is nothing to query, so the activity closes.
                if (gym_id == null || gym_id.equals("")) {
                    finish();
                    hiddenProgressBar();
                    return;
                }
                BasicBSONList temp = new BasicBSONList();
                // A null club_ids leaves the list empty, and the request is still sent with that
                // empty list.
                if (club_ids != null) {
                    for (String club_id : club_ids) {
                        temp.add(club_id);
                    }
                }
                BasicBSONObject jsonData = DataBaseHelper.getGymClubList(gym_id, temp);
                // Only a positive ok counts as success here; any other value shows the server's
                // error text.
                if (jsonData.getInt("ok") > 0) {
                    BasicBSONList templist = (BasicBSONList) jsonData.get("list");
                    dealData(templist);
                } else {
                    ToastUtil.show(ClubNearbyActivity.this, jsonData.getString("error"));
                }
                hiddenProgressBar();
            }
        }.start();
    }

    /**
     * 获取附近俱乐部
     * 
     * @param cityName
     */
    private void getNearlyData(final String cityName) {


        showProgressBar();
        ObservableUtils.ObservableOnSubscribe(new XObservableListenerAdapter() {
            @Override
            public void onCall(ObservableEmitter e) {
                // The city name is trimmed before the request, and isAppAll from the intent is
                // passed through unchanged.
                BasicBSONObject jsonData = DataBaseHelper.getNeartyClubList(cityName.trim(), isAppAll);
                // Here only a negative ok counts as failure; zero goes on to read the list, unlike
                // loadEnterData.
                if (jsonData.getInt("ok") < 0) {
                    ToastUtil.show(ClubNearbyActivity.this, jsonData.getString("error"));
                } else {
                    BasicBSONList templist = (BasicBSONList) jsonData.get("list");
                    dealData(templist);
                }
                hiddenProgressBar();
            }
        });

    }

    @Override
    public void dealData(BasicBSONList templist) {
        // A null or empty list clears the current list on screen.
        if (templist != null && templist.size() > 0) {
            int len = templist.size();
            BasicBSONObject jsonData;

            ArrayList<ClubInfoBean> showDate = new ArrayList<ClubInfoBean>();

            for (int i = 0; i < len; i++) {
                jsonData = (BasicBSONObject) templist.get(i);
                ClubInfoBean info = new ClubInfoBean();
                info.setClub_id(jsonData.getString("club_id"));
                info.setTitle(jsonData.getString("name"));
                info.setClub_name(jsonData.getString("name"));
                // Distance is computed only for type 0. A club without movement_address gets the
                // fallback distance and "--" whatever the type.
                if (jsonData.containsField("movement_address")) {
                    info.setAddress(jsonData.getString("movement_address"));
                    if (type == 0) {
                        float distance = countClubIntence(jsonData.get("movement_address"));
                        info.setDistance((long) distance);
                        // The label keeps the float, while the sort key is cut to a whole number:
                        // 3.9 becomes "3.9km" but sorts as 3, tied with 3.2.
                        info.setShow_distance(distance + "km");
                    }
                } else {
                    info.setDistance((long) intence_ex);
                    info.setShow_distance("--");
                }
                if (jsonData.containsField("movement_money")) {
                    info.setPerson_av(jsonData.getString("movement_money"));
                }
                // week_movement falls back to 0 when absent; most optional fields are guarded by
                // containsField and keep the bean's own defaults.
                info.setMovenum(jsonData.getInt("week_movement", 0));
                info.setPersonnumber(jsonData.getInt("member_count"));
                info.setClub_img(jsonData.getString("logo"));
                if (jsonData.containsField("movement_description")) {
                    info.setMovement_description(jsonData.getString("movement_description"));
                }
                if (jsonData.containsField("join_num")) {
                    info.setJoin_num(jsonData.getInt("join_num", 0));
                }
                if (jsonData.containsField("competitive")) {
                    info.setCompetitive(jsonData.getInt("competitive", 0));
                }
                if (jsonData.containsField("movement_day")) {
                    info.setWeek_list((BasicBSONList) jsonData.get("movement_day"));
                }
                if (jsonData.containsField("member_gold")) {
                    info.setMember_gold(jsonData.getInt("member_gold", 0));
                }
                if (jsonData.containsField("member_diamond")) {
                    info.setMember_diamond(jsonData.getInt("member_diamond", 0));
                }
                if (jsonData.containsField("member_silver")) {
                    info.setMember_silver(jsonData.getInt("member_silver", 0));
                }
                if (jsonData.containsField("member_bronze")) {
                    info.setMember_bronze(jsonData.getInt("member_bronze", 0));
                }
                showDate.add(info);
            }
            // Both calls post to the UI thread in this order, so the old list is emptied before
            // the new records are appended.
            clearData();
            showData(showDate);
        } else {
            clearData();
            showData(new ArrayList<ClubInfoBean>());
        }
    }

    /**
     * Treats movement_address as a BSON object whose values each carry latitude and longitude, and
     * returns the smallest distance from Constants.conutIntence; for venues at 2.1 and 0.8 it
     * returns 0.8.
     */
    private float countClubIntence(Object jsonObj) {
        float intence_ex = this.intence_ex;
        try {
            BasicBSONObject obj = (BasicBSONObject) jsonObj;
            if (obj != null && obj.size() > 0) {
                ArrayList<Float> arrayList = new ArrayList<Float>();
                for (String key : obj.keySet()) {
                    BasicBSONObject item = (BasicBSONObject) obj.get(key);
                    float value = Constants.conutIntence(new LatLng(item.getDouble("latitude"), item.getDouble("longitude")));
                    arrayList.add(value);
                }
                // A null or empty object, a value of the wrong type or a missing coordinate ends
                // in the catch or skips this step, leaving the fallback distance.
                intence_ex = (float) Collections.min(arrayList);
            }
        } catch (Exception e) {

        }
        return intence_ex;
    }

    private void filterData(String str) {
        // An empty query leaves the previous search results on screen.
        if (str == null || str.length() < 1) {
            return;
        }
        ArrayList<ClubInfoBean> flist = new ArrayList<ClubInfoBean>();
        ClubInfoBean bean;
        int len = datalist.size();
        // Case-insensitive substring match on the title over the full datalist, not only the 20
        // entries of the 附近 tab; "CLUB" matches "City club".
        for (int i = 0; i < len; i++) {
            bean = datalist.get(i);
            if (bean.getTitle().toLowerCase().contains(str.toLowerCase())) {
                flist.add(bean);
            }
        }
        showSearchData(flist);
    }

    private void showData(final ArrayList<ClubInfoBean> templist) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // New records are appended, so callers clear first. The sort of the current tab is
                // then applied again, which also resets the adapter's source.
                datalist.addAll(templist);
                adapter.notifyDataSetChanged();
                if (type == 0) {
                    int checked = rg.getCheckedRadioButtonId();
                    int type = getSortNum(checked);
                    sortList(datalist, type);
                }
            }
        });
    }

    private void showSearchData(final ArrayList<ClubInfoBean> templist) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchlist.clear();
                searchlist.addAll(templist);
                searchadapter.notifyDataSetChanged();
            }
        });
    }

    private void clearData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removing the list from itself empties it.
                datalist.removeAll(datalist);
                adapter.notifyDataSetChanged();
            }
        });
    }

    XSearchView searchview;

    /**
     * The overlay is laid over the whole content frame; the title search button shows it, and the
     * back key hides it.
     */
    private void addSearch() {
        searchview = new XSearchView(this);
        // decorView是window中的最顶层view，可以从window中获取到decorView
        FrameLayout content = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
        content.addView(searchview);
        searchview.setOnSearchViewListener(new XSearchView.SearchViewListener() {

            @Override
            public void search(String str) {
                // A null query becomes empty, which filterData ignores.
                filterData(str == null ? "" : str);
            }

            @Override
            public void loadmore() {

            }
        });
        searchadapter = new ClubInfoItemAdapter(this, searchlist);
        searchview.setAdapter(searchadapter);

        searchview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hiddenKeyBorad();
                ClubInfoBean mg;
                // Search results have no header row, so position indexes searchlist directly.
                if (type == 0) {
                    if (position < 0) {
                        return;
                    }
                    mg = searchlist.get(position);
                    Intent intent = new Intent();
                    intent.putExtra("club_name", mg.getTitle());
                    intent.putExtra("club_id", mg.getClub_id());
                    intent.setClass(ClubNearbyActivity.this, ClubMainPageActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first hides a visible search overlay; only a back press with the overlay hidden
        // closes the activity. The key is consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchview != null && searchview.getVisibility() == View.VISIBLE) {
                searchview.setVisibility(View.GONE);
            } else {
                finish();
            }
            return true;
        }
        // Other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls onDestory on the shared CityCheckedView instance when getIntance returns one.
        if (CityCheckedView.getIntance() != null){
            CityCheckedView.getIntance().onDestory();
        }
    }

    /**
     * Maps the checked radio id to a sort code; any other id, such as the -1 of no selection,
     * falls back to 0, the distance sort.
     */
    private int getSortNum(int checked) {
        int code = 0;
        switch (checked) {
            case R.id.left_text:// 附近，默认是0
                code = 0;
                break;
            case R.id.center_text:// 水平
                code = 1;
                break;
            case R.id.right_text:// 活跃
                code = 2;
                break;
        }
        return code;
    }


    private class MCityChangedListener implements CityCheckedView.CityChangedListener {

        @Override
        public void ChangedCity(String cityName, boolean flag) {
            CityUtil.IsSaveCity = true;

            // Data reloads only when the picker passes flag as true; the title still updates
            // whenever the name is not null.
            if (flag) {
                getNearlyData(cityName);
            }

            // The title drops every "市" from the city name, so "上海市" shows as "上海".
            if (cityName != null)
                ivTitleName.setText(title + "(" + cityName.replace("市", "") + ")");
        }

        @Override
        public void LocationChangedShow(String locationCity) {

        }
    }

}
