/*
 * Shows the editable parts of a competition report as one list: the report text, toggles for
 * showing the group-stage points table and the knockout bracket, background music, adding a photo,
 * and one row per existing photo. loadData fetches the report on a worker thread and stores its
 * values in fields, and dealData then builds the rows (fixed rows from initBaseData followed by
 * photo rows) and hands them to reFreshData. A click is dispatched by row type and key, either to
 * a sub-screen started with request code 0x97 or to a server toggle. A RESULT_OK return from any
 * sub-screen triggers loadData again, and a request-117 result with a picked image opens the photo
 * editor in add mode.
 */
package com.renritor.yuzu.activity.competition;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.adapter.competition_edit.CompetitionEditBaseInfoAdapter;
import com.renritor.yuzu.bean.CompetitionDataBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.Iterator;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CompetitionBriefingEditAcivity extends BaseActivity {
    CompetitionEditBaseInfoAdapter mAdapter = null;
    /**
     * mAdapter was built with this list, so reFreshData changes its contents in place and then
     * notifies the adapter rather than assigning a new list.
     */
    private ArrayList<CompetitionDataBean> dataList = new ArrayList<CompetitionDataBean>();
    private ListView listView;
    /**
     * The order matters: OnItemClickListener compares a row's key against each index, and
     * initBaseData gives every actionable row the matching entry: 0 text, 1 table, 2 bracket, 3
     * music, 4 add photo.
     */
    private String[] keys = {"edit_content", "show_table", "show_map", "bgm", "picture"};
    private String competition_id = null;
    private int SELECT_PICTURE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zyl_competition_briefing_edit_layout);
        // Passed to every DataBaseHelper call and to every sub-screen. It is null if the starting
        // intent carried no such extra.
        competition_id = getIntent().getStringExtra("competition_id");
        initView();
    }

    @Override
    public void initView() {
        ivTitleName = (TextView) this.findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView) this.findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) this.findViewById(R.id.ivTitleBtnRigh);

        mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
        mainTopbar.setBackgroundColor(Color.parseColor("#FF8D30"));
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);

        mAdapter = new CompetitionEditBaseInfoAdapter(this, dataList);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(mAdapter);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompetitionBriefingEditAcivity.this.finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OnItemClickListener(position);
            }
        });
        ivTitleName.setText("编辑赛果战报");
        // The list stays empty until the fetch started here finishes and reFreshData fills it.
        loadData();
    }

    /**
     * Builds the 23 fixed rows that always come before the photo rows. Each section is framed by
     * two view-type-0 rows and view-type-1 rows, and the click handler ignores both types. The
     * same two spacer bean instances are added many times, which works because they carry no
     * per-row data. Reads report_title, report_content, show_table, show_map and music_name, so it
     * must run after loadData has set them.
     */
    private ArrayList<CompetitionDataBean> initBaseData() {
        ArrayList<CompetitionDataBean> tempData = new ArrayList<CompetitionDataBean>();

        CompetitionDataBean ItemDataBean0 = new CompetitionDataBean();
        ItemDataBean0.setViewType(1);

        CompetitionDataBean ItemDataBean2 = new CompetitionDataBean();
        ItemDataBean2.setViewType(0);

        tempData.add(ItemDataBean2);
        tempData.add(ItemDataBean2);
        tempData.add(ItemDataBean0);
        // On the text row, item_desc holds the title and values holds the body, and a click passes
        // them to gotoEditContent in that order.
        CompetitionDataBean ItemDataBean6 = getCompetitionDataBean("编辑文字", report_title, keys[0], 3, 0, false, true, false);
        ItemDataBean6.setValues(report_content);
        tempData.add(ItemDataBean6);
        tempData.add(ItemDataBean0);

        tempData.add(ItemDataBean2);
        tempData.add(ItemDataBean2);
        tempData.add(ItemDataBean0);
        // The row starts selected when the server value is nonzero; for example, show_table = 2
        // gives a selected row.
        CompetitionDataBean ItemDataBean3 = getCompetitionDataBean("显示小组赛积分表", "", keys[1], 2, 0, show_table != 0, false, true);
        tempData.add(ItemDataBean3);
        CompetitionDataBean ItemDataBean4 = getCompetitionDataBean("显示淘汰赛对阵表", "", keys[2], 2, 0, show_map != 0, true, false);
        tempData.add(ItemDataBean4);
        tempData.add(ItemDataBean0);

        tempData.add(ItemDataBean2);
        tempData.add(ItemDataBean2);
        tempData.add(ItemDataBean0);
        // The music name is kept in item_desc, and a click forwards it to the music screen.
        tempData.add(getCompetitionDataBean("背景音乐", music_name, keys[3], 3, 0, false, true, false));
        tempData.add(ItemDataBean0);

        tempData.add(ItemDataBean2);
        tempData.add(ItemDataBean2);
        tempData.add(ItemDataBean0);
        tempData.add(getCompetitionDataBean("添加照片", "", keys[4], 4, 0, false, false, false));
        tempData.add(ItemDataBean0);

        tempData.add(ItemDataBean2);
        tempData.add(ItemDataBean2);

        return tempData;
    }


    /**
     * The swap and the notify run together inside the Runnable given to runUIThread, so the
     * adapter is told about the new contents in the same step that replaces them.
     */
    protected void reFreshData(final ArrayList<CompetitionDataBean> templist) {
        runUIThread(new Runnable() {
            @Override
            public void run() {
                dataList.clear();
                dataList.addAll(templist);
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void loadData() {
        // The DataBaseHelper call runs inside the Runnable passed to ThreadUtils.newThreadExe.
        // Results reach the list only through dealData and then reFreshData.
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                showProgressBar();
                BasicBSONObject mBasicBSONObject = DataBaseHelper.getBriefingInfo(competition_id);
                // A positive "ok" means success. Any other value shows the server's "error" text,
                // and the list is left as it was.
                if (mBasicBSONObject.getInt("ok") > 0) {
                    BasicBSONObject list = (BasicBSONObject)mBasicBSONObject.get("list");
                    show_table = list.getInt("show_table");
                    show_map = list.getInt("show_map");
                    report_content = list.getString("report_content");
                    report_title = list.getString("report_title");
                    music_name = list.getString("bgm");
                    // The "pic" list may be absent. dealData then builds only the fixed rows.
                    BasicBSONList BasicBSONList = (BasicBSONList) list.get("pic");
                    dealData(BasicBSONList);
                } else {
                    ToastUtil.show(CompetitionBriefingEditAcivity.this, mBasicBSONObject.getString("error"));
                }
                hiddenProgressBar();
            }
        });

    }

    /**
     * Turns each photo entry into a view-type-5 row: "title" becomes item_name, "_id" becomes key,
     * and "src" becomes values. The fixed rows are then inserted at index 0, so photos follow in
     * server order. For example, two photos give 25 rows, with the photos at positions 23 and 24.
     */
    @Override
    public void dealData(BasicBSONList mDatas) {
        ArrayList<CompetitionDataBean> templist = new ArrayList<CompetitionDataBean>();
        if(mDatas != null){
            Iterator iterator = mDatas.iterator();
            while (iterator.hasNext()){
                BasicBSONObject singleObj = (BasicBSONObject) iterator.next();
                CompetitionDataBean mBean = new CompetitionDataBean();
                mBean.setItem_name(singleObj.getString("title"));
                mBean.setKey(singleObj.getString("_id"));
                mBean.setValues(singleObj.getString("src"));
                mBean.setViewType(5);
                templist.add(mBean);
            }
        }
        ArrayList<CompetitionDataBean> baseDatas = initBaseData();
        templist.addAll(0, baseDatas);
        reFreshData(templist);
    }

    /**
     * Assembles one actionable row. isselect drives the toggle state, and isarrow and hasline are
     * passed straight to the bean for the adapter. Every call here passes childtype 0.
     */
    private CompetitionDataBean getCompetitionDataBean(String item_name, String item_desc, String key,
                                                       int type, int childtype, boolean isselect, boolean isarrow, boolean hasline) {
        CompetitionDataBean ItemDataBean5 = new CompetitionDataBean();
        ItemDataBean5.setItem_name(item_name);
        ItemDataBean5.setItem_desc(item_desc);
        ItemDataBean5.setKey(key);
        ItemDataBean5.setViewType(type);
        ItemDataBean5.setChildType(childtype);
        ItemDataBean5.setSelect(isselect);
        ItemDataBean5.setIsarrow(isarrow);
        ItemDataBean5.setLine(hasline);
        return ItemDataBean5;
    }

    /**
     * View types 0 and 1 are spacer rows and are ignored. Type 5 is an existing photo, which is
     * opened with its id, title and source. Every other row is matched against keys.
     */
    private void OnItemClickListener(int position) {
        try {
            CompetitionDataBean mBean = dataList.get(position);
            if (mBean.getViewType() > 1) {
                if (mBean.getViewType() != 5) {
                    if (mBean.getKey().equals(keys[0])) {
                        // The + "" turns the stored value into a String for the intent extra.
                        gotoEditContent(mBean.getItem_desc(), mBean.getValues() + "");
                    } else if (mBean.getKey().equals(keys[1])) {
                        gotoSetTable(mBean);
                    } else if (mBean.getKey().equals(keys[2])) {
                        gotoSetMap(mBean);
                    } else if (mBean.getKey().equals(keys[3])) {
                        gotoEditMusic(mBean.getItem_desc());
                    } else if (mBean.getKey().equals(keys[4])) {
                        Constants.gotoPickImage(CompetitionBriefingEditAcivity.this, false);
                    }
                } else {
                    gotoEditPicture(mBean.getKey(), mBean.getItem_name(), mBean.getValues() + "", false);
                }
            }
        } catch (Exception e) {
        }
    }

    private void gotoEditContent(String report_title, String report_content) {
        Intent mIntent = new Intent();
        mIntent.setClass(CompetitionBriefingEditAcivity.this, CompetitionBriefingEditContentAcivity.class);
        mIntent.putExtra("competition_id", competition_id);
        mIntent.putExtra("report_title", report_title);
        mIntent.putExtra("report_content", report_content);
        // The text, music and photo screens all use 0x97, so onActivityResult reloads after any of
        // them returns RESULT_OK.
        startActivityForResult(mIntent, 0x97);
    }

    private void gotoEditMusic(String music_name) {
        Intent mIntent = new Intent();
        mIntent.setClass(CompetitionBriefingEditAcivity.this, CompetitionBriefingEditMusicAcivity.class);
        mIntent.putExtra("competition_id", competition_id);
        mIntent.putExtra("music_name", music_name);
        startActivityForResult(mIntent, 0x97);
    }

    /**
     * Existing photos pass their id, title and source with isaddpicture false. A newly picked
     * image passes null id and title, its local path, and true.
     */
    private void gotoEditPicture(String pic_id, String title, String localPath, boolean isaddpicture) {
        Intent mIntent = new Intent();
        mIntent.setClass(CompetitionBriefingEditAcivity.this, CompetitionBriefingEditPictureAcivity.class);
        mIntent.putExtra("competition_id", competition_id);
        mIntent.putExtra("localPath", localPath);
        mIntent.putExtra("title", title);
        mIntent.putExtra("pic_id", pic_id);
        mIntent.putExtra("IsAddPicture", isaddpicture);
        startActivityForResult(mIntent, 0x97);
    }




    /**
     * Holds the server's flag only until initBaseData builds the rows. A toggle flips the row's
     * selected state, not this field, and the next loadData refreshes it.
     */
    private int show_table = 0;
    private void gotoSetTable(final CompetitionDataBean mBean) {
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                showProgressBar();
                // Sends the opposite of the current state: a selected row sends 0 and an
                // unselected row sends 1.
                int value = mBean.isSelect() ? 0 : 1;
                BasicBSONObject mBasicBSONObject = DataBaseHelper.setBriefingJifen(competition_id, value);
                if (mBasicBSONObject.getInt("ok") > 0) {
                    // The row flips only after the server accepts, and the flip is posted to the
                    // UI thread because the adapter is notified there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBean.setSelect(!mBean.isSelect());
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    ToastUtil.show(CompetitionBriefingEditAcivity.this, "操作成功！");
                } else {
                    ToastUtil.show(CompetitionBriefingEditAcivity.this, mBasicBSONObject.getString("error"));
                }
                hiddenProgressBar();
            }
        });
    }

    private int show_map = 0;
    /**
     * Works the same way as gotoSetTable, but for the knockout-bracket flag, through
     * setBriefingDuizhen.
     */
    private void gotoSetMap(final CompetitionDataBean mBean) {
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                showProgressBar();
                int value = mBean.isSelect() ? 0 : 1;
                BasicBSONObject mBasicBSONObject = DataBaseHelper.setBriefingDuizhen(competition_id, value);
                if (mBasicBSONObject.getInt("ok") > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBean.setSelect(!mBean.isSelect());
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    ToastUtil.show(CompetitionBriefingEditAcivity.this, "操作成功！");
                } else {
                    ToastUtil.show(CompetitionBriefingEditAcivity.this, mBasicBSONObject.getString("error"));
                }
                hiddenProgressBar();
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled and other non-OK results are dropped for every request code, so nothing
        // reloads.
        if(resultCode!=Activity.RESULT_OK){
            return;
        }
        if(requestCode == 117){
            if(data!=null){
                ArrayList<String> picNames=data.getStringArrayListExtra("select_result");
                if(picNames!=null && picNames.size()>0){
                    // Only the first selected path is used, even if several come back.
                    String picturePath = picNames.get(0);
                    if(Constants.isPicture(picturePath)){
                        gotoEditPicture(null, null, picturePath, true);
                    }else{
                        ToastUtil.show(CompetitionBriefingEditAcivity.this, "请选择图片文件！");
                    }
                }
            }
        }else if(requestCode==0x97){
            // Refetches everything so that edits saved by a sub-screen appear in the rebuilt rows.
            loadData();
        }
    }

    /**
     * These start empty and are overwritten by loadData before dealData reads them through
     * initBaseData.
     */
    private String report_content = "";
    private String report_title = "";
    private String music_name = "";

}
