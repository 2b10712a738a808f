/*
 * Shows CompetitionDataBean rows in one layout, each with a name, a description, an optional
 * divider and arrow, and a selection mark. The bean's flags decide which parts are visible and
 * whether the name is drawn as selected.
 */
package com.renritor.yuzu.adapter.competition;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.CompetitionDataBean;

import java.util.ArrayList;

public class CompetitionBriefingMusicAdapter extends MBaseAdapter {

    ArrayList<CompetitionDataBean> list;
    private LayoutInflater inflater;
    private Activity mActivity;

    public CompetitionBriefingMusicAdapter(Activity mActivity, ArrayList<CompetitionDataBean> list) {
        this.mActivity = mActivity;
        inflater = mActivity.getLayoutInflater();
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers read row data from the list they passed in,
        // not through this adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Child views are looked up once per inflated row and kept in the tagged ViewHolder for
        // reuse.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.zyl_competition_edit_baseinfo_layout6, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
            holder.arrow = convertView.findViewById(R.id.arrow);
            holder.lineView = convertView.findViewById(R.id.lineView);
            holder.descText = (TextView) convertView.findViewById(R.id.descText);
            holder.selected = (ImageView) convertView.findViewById(R.id.selected);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        CompetitionDataBean data = list.get(position);

        holder.nameText.setText(data.getItem_name());
        holder.descText.setText(data.getItem_desc());
        if (data.isLine()) {
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.GONE);
        }
        if (data.isIsarrow()) {
            holder.arrow.setVisibility(View.VISIBLE);
        } else {
            holder.arrow.setVisibility(View.GONE);
        }

        // A selected row shows the mark and selects the name. An unselected row hides the mark
        // with INVISIBLE, keeping its space, and clears only the name's selected state, leaving
        // the mark's own state as it was.
        if (data.isSelect()) {
            holder.selected.setVisibility(View.VISIBLE);
            holder.selected.setSelected(true);
            holder.nameText.setSelected(true);
        } else {
            holder.selected.setVisibility(View.INVISIBLE);
            holder.nameText.setSelected(false);
        }


        return convertView;
    }

    class ViewHolder {
        TextView nameText;
        View arrow;
        TextView descText;
        View lineView;
        ImageView selected;
    }
}
