/*
 * Shows competition items that arrive as BSON bytes under the "item_meg" argument as a checkable
 * list, then sends the checked ones back for the competition given by "competition_id". initView
 * decodes the "list" array and wires the list view and adapter to the shared dataList. initData
 * then turns each BSON entry into a bean, and refresh swaps the beans into dataList on the UI
 * thread. Tapping a row flips that bean's checked flag. backLastActivity builds the checked
 * entries with getSubmitData on a worker thread and submits them through
 * DataBaseHelper.modifiCompetitionProject. It finishes the activity whether or not the call
 * reports success.
 */
package com.renritor.yuzu.fragment.competition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.competition.CompetitionSetProjectAdapter;
import com.renritor.yuzu.bean.competition.CompetitionManageBean;
import com.renritor.yuzu.fragment.BaseFragment;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.ToastUtil;

import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 竞赛项目
 */
public class CompetitionModifiProjectFragment extends BaseFragment {

    private ListView listView;
    private LinearLayout fragment_head;
    /**
     * The adapter holds this same list object, so refresh and the click handler change it in place
     * and then notify.
     */
    private ArrayList<CompetitionManageBean> dataList = new ArrayList<>();
    private CompetitionSetProjectAdapter mAdapter;
    private View headView;
    private TextView compitition_name;
    private int ViewType = 0;
    private byte[] item_meg;
    /**
     * Decoded "list" array; stays null when no bytes were passed, and initData then leaves
     * dataList empty.
     */
    private BasicBSONList list;

    private String competition_id = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once and kept in mView, so later calls reuse it along with its list
        // state.
        if (mView == null) {
            mView = inflater.inflate(R.layout.yuzu_competition_grouplist_fragment_layout, container,
                    false);
            initView(mView);
        }
        // A reused view may still sit in its old parent, and Android refuses to add a view that
        // already has a parent.
        ViewGroup viewGroup = (ViewGroup) mView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(mView);
        }
        return mView;
    }

    @Override
    public void initView(View view) {
        // Assumes arguments were set; unlike the place fragment there is no null check here.
        item_meg = getArguments().getByteArray("item_meg");
        competition_id = getArguments().getString("competition_id");
        if(item_meg!=null){
            // The cast assumes the decoded top-level document is a BasicBSONObject holding a
            // "list" array.
            BasicBSONObject obj = (BasicBSONObject)BSON.decode(item_meg);
            list = (BasicBSONList)obj.get("list");
        }

        listView = (ListView) view.findViewById(R.id.listView);
        fragment_head = (LinearLayout) view.findViewById(R.id.fragment_head);
        fragment_head.setVisibility(View.GONE);

        mAdapter = new CompetitionSetProjectAdapter(mActivity,
                dataList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // No header is added to the list view here, so the click position indexes dataList
                // directly.
                CompetitionManageBean bean = dataList.get(position);
                if (bean.isChecked()) {
                    bean.setChecked(false);
                } else {
                    bean.setChecked(true);
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        initData();
    }

    private void initData(){
        // Beans are built in a separate list and swapped in at once by refresh.
        ArrayList<CompetitionManageBean> temp = new ArrayList<>();
        if(list!=null){
            for (Object obj : list){
                CompetitionManageBean bean = new CompetitionManageBean();
                BasicBSONObject groupobj = (BasicBSONObject)obj;
                bean.setName(groupobj.getString("name"));
                bean.setChecked(groupobj.getBoolean("checked"));
                bean.setGroup(groupobj.getInt("group",0));
                // out_line and group fall back to 0 and tag1 to -1 when the key is absent; the other
                // keys are read with no default.
                bean.setOut_line(groupobj.getInt("out_line",0));
                // The "item_type" value is kept in describe, and getSubmitData writes it back
                // under the same key.
                bean.setDescribe(groupobj.getString("item_type"));
                bean.setProgress(groupobj.getString("progress"));
                bean.setTurn(groupobj.getInt("turn"));
                bean.setIs_one(groupobj.getInt("is_one"));
                // The BSON key "state" maps to progress_state and is written back as "state" on
                // submit.
                bean.setProgress_state(groupobj.getInt("state"));
                bean.setTag1(groupobj.getInt("tag1",-1));

                temp.add(bean);
            }
            refresh(temp);
        }
    }


    private void refresh(final ArrayList<CompetitionManageBean> temp ) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // removeAll with the list itself empties it; clearing, refilling and notifying all
                // run together on the UI thread.
                dataList.removeAll(dataList);
                dataList.addAll(temp);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    /**
     * Only checked beans produce an entry, so unchecked items are left out of the submitted list
     * entirely.
     */
    private BasicBSONList getSubmitData(){
        BasicBSONList list = new BasicBSONList();
        for (CompetitionManageBean bean : dataList){
            if(bean.isChecked()){
                BasicBSONObject obj = new BasicBSONObject();
                obj.put("out_line",bean.getOut_line());
                obj.put("name",bean.getName());
                obj.put("item_type",bean.getDescribe());
                obj.put("state",bean.getProgress_state());
                obj.put("progress",bean.getProgress());
                obj.put("turn",bean.getTurn());
                obj.put("is_one",bean.getIs_one());
                // tag1 is sent only when it is 0 or more. An entry that had no tag1 loaded as -1,
                // so it is sent without one.
                if(bean.getTag1()>-1){
                    obj.put("tag1",bean.getTag1());
                }
                // group is sent only when positive, so the 0 fallback for a missing group is not
                // sent; out_line is always sent, even as 0.
                if(bean.getGroup()>0){
                    obj.put("group",bean.getGroup());
                }
                list.add(obj);
            }
        }
        return list;
    }

    @Override
    public boolean backLastActivity() {

        // The progress bar is shown on the calling thread before the submit work moves to a
        // background thread.
        showProgressBar();
        new Thread(){
            @Override
            public void run() {
                BasicBSONList list = getSubmitData();
                BasicBSONObject obj = DataBaseHelper.modifiCompetitionProject(competition_id,list,null);
                hiddenProgressBar();
                // An "ok" value below 1 counts as failure and shows the returned "error" text; the
                // activity finishes in both cases.
                if(obj.getInt("ok")<1){
                    ToastUtil.show(mActivity,obj.getString("error"));
                }
                mActivity.finish();
            }
        }.start();

        return false;
    }
}
