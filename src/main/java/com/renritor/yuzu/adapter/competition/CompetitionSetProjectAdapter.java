/*
 * Fills a ListView of competition projects, showing each project's name and a check image that
 * reflects its checked flag. setViewType switches the rows into a mode where the check image is
 * hidden.
 */
package com.renritor.yuzu.adapter.competition;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.competition.CompetitionManageBean;

import java.util.ArrayList;

/*
 * 竞赛项目 适配器
 * */
public class CompetitionSetProjectAdapter extends BaseAdapter {

    private ArrayList<CompetitionManageBean> dataList = null;
    private Activity mActivity;
    private LayoutInflater mLayoutInflater;

    /**
     * A value of 1 hides the arrow or check image. Any other value leaves its visibility
     * unchanged.
     */
    private int ViewType;

    public CompetitionSetProjectAdapter(Activity mActivity, ArrayList<CompetitionManageBean> projectList) {
        this.mActivity = mActivity;
        this.mLayoutInflater = mActivity.getLayoutInflater();
        this.dataList = projectList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setViewType(int viewType) {
        this.ViewType = viewType;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder holder;
        // The item is read before the view is inflated or reused, so a position outside the list
        // fails here before any view work is done.
        CompetitionManageBean itemData = dataList.get(position);
        if (view == null) {
            holder = new ViewHolder();
            view = mActivity.getLayoutInflater().inflate(R.layout.yuzu_competition_manage_project_item, null);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.content = (TextView) view.findViewById(R.id.content);
            holder.arrow = (ImageView) view.findViewById(R.id.arrow);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.title.setText(itemData.getName());

        if (ViewType == 1) {
            holder.arrow.setVisibility(View.GONE);
        }

        // The image resource is reassigned on every bind, so a recycled row never shows the
        // checked state of an earlier project.
        if (itemData.isChecked()) {
            holder.arrow.setImageResource(R.drawable.checked_fu);
        } else {
            holder.arrow.setImageResource(R.drawable.check_fu);
        }
        return view;
    }

    class ViewHolder {
        ImageView arrow;
        TextView title;
        TextView content;
    }
}
