/*
 * Shows the project names passed in the "project_list" argument as a list. Tapping one returns its
 * name in the "name" extra with RESULT_OK and finishes the activity, which is the answer
 * CompetitionAddPersonsFragment reads under request 148. The header is hidden, and an empty-state
 * label shows only when the list has no entries.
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

import java.util.ArrayList;

public class CompetitionChooseProjectFragment extends BaseFragment {

    private LinearLayout fragment_head;
    private TextView contentx;
    private View headView;
    private TextView compitition_name;
    private ListView listView;
    private CompetitionSetProjectAdapter mAdapter;
    private ArrayList<CompetitionManageBean> dataList = new ArrayList<>();
    private ArrayList<String> project_list;


    private int ViewType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The cached view is reused and detached from any old parent before it is returned again.
        if (mView == null) {
            mView = inflater.inflate(
                    R.layout.yuzu_competition_grouplist_fragment_layout, container, false);
            initView(mView);
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void initView(View view) {
        // The arguments are required here: getArguments is called without a null check.
        project_list = this.getArguments().getStringArrayList("project_list");

        listView = (ListView) view.findViewById(R.id.listView);
        contentx = (TextView) view.findViewById(R.id.contentx);
        contentx.setText("未设置项目");
        fragment_head = (LinearLayout) view.findViewById(R.id.fragment_head);
        fragment_head.setVisibility(View.GONE);

        mAdapter = new CompetitionSetProjectAdapter(mActivity, dataList);
        listView.setAdapter(mAdapter);
        mAdapter.setViewType(1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mAdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                intent.putExtra("name", dataList.get(i).getName());
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
            }
        });
        this.initData();
    }

    /**
     * With a null project_list, refresh is never called, so the empty label keeps the visibility
     * the layout gives it. An empty but non-null list shows the label.
     */
    private void initData() {
        ArrayList<CompetitionManageBean> temp = new ArrayList<>();
        if (project_list != null) {
            for (String project_name : project_list) {
                CompetitionManageBean bean = new CompetitionManageBean();
                bean.setName(project_name);
                temp.add(bean);
            }
            refresh(temp);
        }
    }

    /**
     * Runs on the UI thread and refills dataList in place, because the adapter holds that same
     * list.
     */
    private void refresh(final ArrayList<CompetitionManageBean> temp) {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (temp.size() == 0) {
                    contentx.setVisibility(View.VISIBLE);
                } else {
                    contentx.setVisibility(View.GONE);
                }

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
     * Returns true, unlike the add-persons screen, and does not set any result itself.
     */
    @Override
    public boolean backLastActivity() {
        return true;
    }
}
