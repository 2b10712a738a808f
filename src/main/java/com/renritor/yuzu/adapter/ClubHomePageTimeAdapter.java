/*
 * Lists club activity times as a timeline, each row with a time, a detailed time and a venue. The
 * list starts empty and is replaced through setList, and getCount and getView read whichever list
 * is current. When a row's time contains the previous row's time, or is contained in it, the time
 * label is hidden but keeps its space. In that case the dashed view is shown in place of the line,
 * which groups consecutive entries under one label.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubMoveMentTimeBean;

import java.util.ArrayList;

/**
 * 社团时间显示
 */
public class ClubHomePageTimeAdapter extends MBaseAdapter {
    LayoutInflater inflater = null;
    /**
     * Starts empty, so the count is 0 until setList supplies data.
     */
    ArrayList<ClubMoveMentTimeBean> list = new ArrayList<ClubMoveMentTimeBean>();
    private Activity activity;

    public ClubHomePageTimeAdapter(Activity activity) {
        super();
        this.activity = activity;
        inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The new list replaces the old reference, and nothing here notifies observers; a null list
     * makes getCount throw.
     */
    public void setList(ArrayList<ClubMoveMentTimeBean> list) {
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.yuzu_clubhompage_listviewitem, null);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.time1 = (TextView) convertView.findViewById(R.id.time1);
            holder.venve = (TextView) convertView.findViewById(R.id.venve);
            holder.timebg = (LinearLayout) convertView
                    .findViewById(R.id.timebg);
            holder.dashed = convertView.findViewById(R.id.dashed);
            holder.line = (LinearLayout) convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ClubMoveMentTimeBean item = list.get(position);
        holder.time.setText(item.getTime());
        holder.time1.setText(item.getDetailtime());
        holder.venve.setText(item.getVenve());


        // The defaults are restored on every bind, because a recycled row may still be in the
        // collapsed state.
        holder.time.setVisibility(View.VISIBLE);
        holder.line.setVisibility(View.VISIBLE);
        holder.dashed.setVisibility(View.GONE);
        // hide the time label when it repeats the previous row's time
        int index = position - 1;
        // index is always below the list size for a valid position, so in effect this only skips
        // the first row.
        if (index >= 0 && index < list.size()) {
            String year = list.get(index).getTime();
            // Only the previous time is null-checked, so a null time on the current row throws in
            // contains. For example, a previous time of "Week 3" and a current time of "Week 3 pm"
            // match, so the current row collapses.
            if (year != null
                    && (year.contains(item.getTime()) || item.getTime().contains(year))) {
                // INVISIBLE rather than GONE keeps the label's space in the row.
                holder.time.setVisibility(View.INVISIBLE);
                holder.dashed.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.GONE);

            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView time;
        TextView time1;
        TextView venve;
        LinearLayout timebg;
        View dashed;
        LinearLayout line;

    }

}
