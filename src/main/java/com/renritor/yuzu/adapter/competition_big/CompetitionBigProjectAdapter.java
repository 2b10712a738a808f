/*
 * Lists CompetitionManageBean entries as rows showing each bean's name and a check icon that
 * follows isChecked. The jianxiang flag picks one of two icon pairs: checked_fu and check_fu when
 * true, address_checked_only and address_check_only when false. Rows reuse recycled views through
 * a ViewHolder kept in the view's tag.
 */
package com.renritor.yuzu.adapter.competition_big;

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

/**
 * 赛事项目列表
 */

public class CompetitionBigProjectAdapter extends BaseAdapter {

    /**
     * Held by reference, so edits to the caller's list show up the next time rows are built.
     */
    private ArrayList<CompetitionManageBean> dataList = null;
    private Activity mActivity;
    private LayoutInflater mLayoutInflater;
    private boolean jianxiang;

    public CompetitionBigProjectAdapter(Activity activity,
                                        ArrayList<CompetitionManageBean> list) {
        this.mActivity = activity;
        this.mLayoutInflater = activity.getLayoutInflater();

        this.dataList = list;
    }

    public int getCount() {
        return dataList.size();
    }

    /**
     * Returns null for every position rather than the bean, so code handling a row must look the
     * bean up by position in its own list.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Only rows bound after the call pick up the new value; rows already on screen keep their
     * icons until getView runs for them again.
     */
    public void setJianxiang(boolean jianxiang) {
        this.jianxiang = jianxiang;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        CompetitionManageBean bean = dataList.get(position);

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mActivity.getLayoutInflater().inflate(R.layout.yuzu_competition_manage_project_item,
                    null);

            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            viewHolder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();


        }
        viewHolder.title.setText(bean.getName());
        if (jianxiang) {
            if (bean.isChecked()) {
                viewHolder.arrow.setImageResource(R.drawable.checked_fu);
            } else {
                viewHolder.arrow.setImageResource(R.drawable.check_fu);
            }
        } else {
            if (bean.isChecked()) {
                viewHolder.arrow.setImageResource(R.drawable.address_checked_only);
            } else {
                viewHolder.arrow.setImageResource(R.drawable.address_check_only);
            }
        }


        return convertView;
    }

    class ViewHolder {

        ImageView arrow;
        TextView title;
        TextView content;

    }

}
