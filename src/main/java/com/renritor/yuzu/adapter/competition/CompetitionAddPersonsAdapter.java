/*
 * Shows CompetitionManageBean rows in three layouts. Type 0 is a clickable project row with a
 * name, a description and an optional right arrow. Types 1 and 2 are fixed line and empty-row
 * layouts with no data bound. Each bean's getType picks the layout, and tapping a type-0 row
 * reports its position to the fragment's ItemClick callback.
 */
package com.renritor.yuzu.adapter.competition;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.competition.CompetitionManageBean;
import com.renritor.yuzu.fragment.competition.CompetitionAddPersonsFragment;

import java.util.ArrayList;

public class CompetitionAddPersonsAdapter extends MBaseAdapter {
    ArrayList<CompetitionManageBean> list;
    Activity activity;
    CompetitionAddPersonsFragment.ItemClick itemclick;


    public CompetitionAddPersonsAdapter(Activity activity, ArrayList<CompetitionManageBean> list,
                                        CompetitionAddPersonsFragment.ItemClick itemclick) {
        super();
        this.activity = activity;
        this.list = list;
        this.itemclick = itemclick;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {

        return list.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        int type = getItemViewType(position);

        if (convertView == null) {
            viewholder = new ViewHolder();

            if (type == 0) {
                convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_competition_manage_main_item,
                        null);
                viewholder.project_item = (LinearLayout) convertView.findViewById(R.id.project_item);
                viewholder.project_name = (TextView) convertView.findViewById(R.id.project_name);
                viewholder.project_describe = (TextView) convertView.findViewById(R.id.project_describe);
                viewholder.row_line_one = convertView.findViewById(R.id.row_line_one);
                viewholder.row_line_two = convertView.findViewById(R.id.row_line_two);
                viewholder.orange_line = convertView.findViewById(R.id.orange_line);
                viewholder.arrow_right = convertView.findViewById(R.id.arrow_right);

            } else if (type == 1) {

                convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_competition_line_layout, null);
            } else if (type == 2) {
                convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_competition_nullrow_layout, null);

            }
            // Type 1 and 2 rows also get a tag, an empty ViewHolder, so the recycled branch can
            // still read it.
            convertView.setTag(viewholder);

        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        final CompetitionManageBean data = list.get(position);

        if (type == 0) {
            viewholder.project_name.setText(data.getName());
            viewholder.project_describe.setText(data.getDescribe());

            // The listener is set again on each bind, so it reports the current position and not
            // the one the view was first built for.
            viewholder.project_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    itemclick.OnClick(position);
                }
            });
            // A type-0 row always hides the first divider, shows the second and leaves the orange
            // bar invisible while keeping its space.
            viewholder.orange_line.setVisibility(View.INVISIBLE);// 左侧橙色竖排
            viewholder.row_line_one.setVisibility(View.GONE);
            viewholder.row_line_two.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the arrow's space, so the row's text width stays
            // the same whether the arrow shows or not.
            if (data.isShow()) {
                viewholder.arrow_right.setVisibility(View.VISIBLE);
            } else {
                viewholder.arrow_right.setVisibility(View.INVISIBLE);
            }

        }
        return convertView;
    }

    class ViewHolder {
        LinearLayout project_item;
        TextView project_name;
        TextView project_describe;
        View row_line_one;
        View row_line_two;
        View orange_line;
        View arrow_right;
        TextView explain;
        TextView title;
    }

    public interface itemOnClickInter {
        public void OnClick(int position);
    }

}
