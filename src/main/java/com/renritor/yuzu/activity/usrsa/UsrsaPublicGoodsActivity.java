/*
 * Shows the user's published goods in two tabs, on sale and off shelf, and lets each item be taken
 * down, put back on sale, edited or deleted. A worker thread loads the whole list once. dealData
 * sorts it by status into outSellList and offShelfList, and refreshDataByTab copies the active
 * tab's list into dataList, the adapter's backing list, behind a spacer row. A row tap stores
 * currentSelectPosition, which the bottom menu, editSelfGoods, addOrEditSelfGoods and the edit
 * result all use to read dataList, so that index must still point at the same row when they run.
 * Server calls run off the UI thread, and changeGoodsStatus, clearAdapter and refreshAdapter
 * change the lists through runUIThread.
 */
package com.renritor.yuzu.activity.usrsa;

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
import com.renritor.yuzu.activity.BaseActivity;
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

public class UsrsaPublicGoodsActivity extends BaseActivity implements View.OnClickListener {

    private TabWidget mTabWidget = null;
    private ListView listView = null;
    private UsrsaPublicGoodsAdapter adapter = null;
    /**
     * Backing list handed to the adapter; its rows are the same objects as in the shown tab's
     * list, so changes made to a row also reach outSellList or offShelfList.
     */
    private BasicBSONList dataList = new BasicBSONList();
    private IphoneBottomlist bottomlist = null;
    /**
     * Set only by tabWidgetSelect, where tab 0 gives 1 and tab 1 gives 0; it decides which list
     * refreshDataByTab shows, which bottom menu opens, and whether a newly added item is displayed
     * at once.
     */
    private int currentGoodsStatus = 1;//1: 出售中, 0: 已下架
    /**
     * Holds items with status 1 plus items returned by the add screen; these cached lists survive
     * tab switches, so switching needs no new query.
     */
    private BasicBSONList outSellList = new BasicBSONList();
    private BasicBSONList offShelfList = new BasicBSONList();
    /**
     * Index into dataList of the last tapped row, counting the spacer row at index 0; stays -1
     * until a row is tapped.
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
        bottomlist = new IphoneBottomlist(this, (FrameLayout) getWindow().getDecorView());
        // Menu for on-sale rows; the numbers are the types the listener below switches on.
        outSellitems = new ArrayList<BottomPopWindowBean>();
        outSellitems.add(new BottomPopWindowBean("下架", 1));
        outSellitems.add(new BottomPopWindowBean("编辑", 2));
        outSellitems.add(new BottomPopWindowBean("删除", 3));
        // Off-shelf rows get type 4 to put them on sale, and delete reuses type 3 so both menus
        // share one branch.
        offShelfitems = new ArrayList<BottomPopWindowBean>();
        offShelfitems.add(new BottomPopWindowBean("上架", 4));
        offShelfitems.add(new BottomPopWindowBean("删除", 3));
        bottomlist.setIphoneBottomListener(new IphoneBottomlist.IphoneBottomListener() {
            @Override
            public void setOnItemClickListener(BottomPopWindowBean item) {
                // Types 1, 3 and 4 send the sellout, del and sell commands to the server; type 2
                // opens the editor for the selected row instead.
                switch (item.getType()) {
                    case 1:
                        editSelfGoods("sellout");
                        break;
                    case 2:
                        addOrEditSelfGoods(false);
                        break;
                    case 3:
                        editSelfGoods("del");
                        break;
                    case 4:
                        editSelfGoods("sell");
                        break;
                    default:
                        break;
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentSelectPosition = position;
                BasicBSONObject item = (BasicBSONObject) dataList.get(position);
                // Only rows tagged viewType 1 open the menu; the spacer row inserted by
                // refreshAdapter has viewType 0 and is ignored, though its position is still
                // stored.
                int viewType = item.getInt("viewType", 0);
                switch (viewType) {
                    case 0:
                        break;
                    case 1:
                        bottomlist.setDataSource(UsrsaPublicGoodsActivity.this, currentGoodsStatus == 1 ? outSellitems : offShelfitems);
                        bottomlist.setVisibility(true);//显示
                        break;
                    default:
                        break;
                }
            }
        });
        // addTabItem ends by selecting tab 0, so the first load shows the on-sale list.
        this.addTabItem();
        queryUsrsaServiceGoodsList();
    }

    private ArrayList<BottomPopWindowBean> outSellitems;
    private ArrayList<BottomPopWindowBean> offShelfitems;

    private void addTabItem() {
        View tab1View = inflater.inflate(R.layout.zyl_tabwidget_item_layout, null);
        View tab2View = inflater.inflate(R.layout.zyl_tabwidget_item_layout, null);
        ((TextView) tab1View.findViewById(R.id.mTextView)).setText("出售中");
        ((TextView) tab2View.findViewById(R.id.mTextView)).setText("已下架");
        ((RadioButton) tab2View.findViewById(R.id.mTabLine)).setBackgroundResource(R.drawable.z_usrsa_pgoods_line_selector1);
        ((RadioButton) tab1View.findViewById(R.id.mTabLine)).setBackgroundResource(R.drawable.z_usrsa_pgoods_line_selector1);
        mTabWidget.addView(tab1View);
        mTabWidget.addView(tab2View);
        mTabWidget.getChildTabViewAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing dataList first lets refreshAdapter find it empty and put the spacer
                // back, then fill it from the tab's cached list without querying again.
                tabWidgetSelect(0);
                clearAdapter();
                refreshDataByTab();
            }
        });
        mTabWidget.getChildTabViewAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabWidgetSelect(1);
                clearAdapter();
                refreshDataByTab();
            }
        });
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

    private void tabWidgetSelect(int select) {
        currentGoodsStatus = select == 0 ? 1 : 0;
        mTabWidget.setCurrentTab(select);
        int count = mTabWidget.getChildCount();
        // Checks only the underline radio of the selected tab and unchecks the others.
        for (int i = 0; i < count; i++) {
            View result = mTabWidget.getChildTabViewAt(i).findViewById(R.id.mTabLine);
            RadioButton rb = (RadioButton) result;
            rb.setChecked(select == i);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTitleBtnRigh:
                addOrEditSelfGoods(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK returns before super.onActivityResult is reached.
        switch (resultCode) {
            case RESULT_OK:
                break;
            case RESULT_CANCELED:
            case RESULT_FIRST_USER:
            default:
                return;
        }
        if (data != null && data.hasExtra("data")) {
            byte[] source = data.getByteArrayExtra("data");
            switch (requestCode) {
                // Request code 1 comes from adding: the new item is tagged clickable and always
                // stored in outSellList, but it is shown only if the on-sale tab is active;
                // otherwise it appears on the next switch to that tab.
                case 1:
                    if (source != null) {
                        BasicBSONObject item = (BasicBSONObject) BSON.decode(source);
                        item.put("viewType", 1);
                        outSellList.add(item);
                        if (currentGoodsStatus == 1) {
                            dataList.add(item);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 2:
                    if (source != null) {
                        // Request code 2 comes from editing: the returned fields are merged into
                        // the row at currentSelectPosition, and because that object is shared with
                        // its tab list, the cached list changes too.
                        BasicBSONObject oldItem = (BasicBSONObject) dataList.get(currentSelectPosition);
                        oldItem.putAll(BSON.decode(source));
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adding opens UsrsaAddGoodsActivity with no data and request code 1; editing sends the
     * selected row BSON-encoded under data with request code 2, matching the cases in
     * onActivityResult.
     */
    private void addOrEditSelfGoods(boolean isAdd) {
        BasicBSONObject item = null;
        if (!isAdd) {
            item = (BasicBSONObject) dataList.get(currentSelectPosition);
        }
        Intent intent = new Intent();
        if (item != null) {
            intent.putExtra("data", BSON.encode(item));
        }
        intent.setClass(UsrsaPublicGoodsActivity.this, UsrsaAddGoodsActivity.class);
        startActivityForResult(intent, isAdd ? 1 : 2);
    }

    private void queryUsrsaServiceGoodsList() {
        showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                BasicBSONObject resultObj = DataBaseHelper.queryUsrsaSelfServiceList();
                BasicBSONList list = null;
                // Only an ok value above 0 fills the lists; otherwise nothing is shown, but the
                // progress bar is still hidden.
                if (resultObj.getInt("ok", 0) > 0) {
                    list = (BasicBSONList) resultObj.get("list");
                    dealData(list);
                    refreshDataByTab();
                }
                hiddenProgressBar();
            }
        });
    }

    @Override
    public void dealData(BasicBSONList list) {
        // Each item is tagged viewType 1 so its row opens the menu; status 1 goes to outSellList
        // and any other status, including a missing one read as 0, goes to offShelfList.
        if (list != null && list.size() != 0) {
            for (Object result : list) {
                BasicBSONObject item = (BasicBSONObject) result;
                item.put("viewType", 1);
                int status = item.getInt("status", 0);
                if (status == 1) {
                    outSellList.add(item);
                } else {
                    offShelfList.add(item);
                }
            }
        }
    }

    @Override
    public void refreshAdapter(BasicBSONList xlist) {
        runUIThread(new Runnable() {
            @Override
            public void run() {
                // An empty dataList first gets a viewType 0 spacer of height 5, so after
                // clearAdapter or the first load real items start at index 1; for example, three
                // on-sale items fill positions 1 to 3.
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

    private void refreshDataByTab() {
        if (currentGoodsStatus == 1) {
            refreshAdapter(outSellList);
        } else {
            refreshAdapter(offShelfList);
        }
    }

    private void editSelfGoods(final String docmd) {
        showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                BasicBSONObject item = (BasicBSONObject) dataList.get(currentSelectPosition);
                // The row is read on the worker thread at currentSelectPosition, and its
                // commodity_id is sent with the command and 0.0F.
                BasicBSONObject resultObj = DataBaseHelper.editBrands(item.getString("commodity_id"), docmd, 0.0F);
                if (resultObj.getInt("ok", 0) > 0) {
                    changeGoodsStatus(docmd, item);
                }
                // The server's error string is shown whether or not the call succeeded.
                ToastUtil.show(UsrsaPublicGoodsActivity.this, resultObj.getString("error"));
                hiddenProgressBar();
            }
        });

    }

    private void changeGoodsStatus(final String docmd, final BasicBSONObject item) {
        runUIThread(new Runnable() {
            @Override
            public void run() {
                // sellout and sell move the item to the other tab's list, set its status to match,
                // and drop it from dataList because it no longer belongs to the visible tab; del
                // removes it from both lists; for example, taking down a row on the on-sale tab
                // moves it to offShelfList with status 0.
                if (docmd.equals("sellout")) {
                    outSellList.remove(item);
                    item.put("status", 0);
                    offShelfList.add(item);
                    dataList.remove(item);
                } else if (docmd.equals("sell")) {
                    offShelfList.remove(item);
                    item.put("status", 1);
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
