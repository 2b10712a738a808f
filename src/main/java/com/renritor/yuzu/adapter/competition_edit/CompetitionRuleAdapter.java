/*
 * Adapter for the rule list, showing spacer (0), divider (1) or rule rows (2) from each
 * CompetitionDataBean. Rule rows bind name, description, arrow, divider and mark from the bean's
 * flags. When game_style is 1, rule rows other than child type 1 get a grey numeric prefix from
 * the bean's pos. setGame_style does not refresh the list, so it takes effect on the next redraw.
 */
package com.renritor.yuzu.adapter.competition_edit;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.CompetitionDataBean;

import java.util.ArrayList;

public class CompetitionRuleAdapter extends MBaseAdapter {
    ArrayList<CompetitionDataBean> arrayList;
    LayoutInflater inflater;
    /**
     * Read on every bind; 1 turns on the numbered prefix, any other value shows plain names.
     */
    int game_style;
    public void setGame_style(int game_style) {
        this.game_style = game_style;
    }

    public CompetitionRuleAdapter(LayoutInflater inflater, ArrayList<CompetitionDataBean> arrayList){
        this.inflater=inflater;
        this.arrayList=arrayList;
    }
    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    @Override
    public int getItemViewType(int position) {
        return arrayList.get(position).getViewType();
    }

    @Override
    public int getViewTypeCount() {
        // Three types, so getViewType on every bean must be 0..2.
        return 3;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        CompetitionDataBean bean = arrayList.get(position);
        if (view == null) {
            vh = new ViewHolder();
            if (bean.getViewType()==0) {
                view = inflater.inflate(R.layout.yuzu_competition_nullrow_layout, null);
            } else if (bean.getViewType()==1) {
                view = inflater.inflate(R.layout.yuzu_competition_line_layout, null);
            } else if (bean.getViewType()==2) {
                view = inflater.inflate(R.layout.zyl_competition_edit_rule_item, null);
                vh.nameText = (TextView) view.findViewById(R.id.nameText);
                vh.descText = (TextView) view.findViewById(R.id.descText);
                vh.markimg=view.findViewById(R.id.markimg);
                vh.arrow=view.findViewById(R.id.arrow);
                vh.lineView=view.findViewById(R.id.lineView);
            }
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // Types 0 and 1 have no bound fields; only type 2 fills the holder.
        if(bean.getViewType()>1){
            vh.nameText.setText(bean.getItem_name());
            // This replaces the plain name set just above, e.g. pos 3 and name "X" show as grey "3
            // . " followed by "X".
            if(game_style==1&&bean.getViewType()==2&&bean.getChildType()!=1){//名称前显示序号
                vh.nameText.setText(Html.fromHtml("<font color='#A4A4A4'>"+bean.getPos()+" . "+"</font>"+bean.getItem_name()));
            }
            vh.descText.setText(bean.getItem_desc());
            if(bean.isIsarrow()){
            vh.arrow.setVisibility(View.VISIBLE);//是否显示向右的箭头
            }else{
                // INVISIBLE keeps the arrow's space, while the divider and mark below use GONE and
                // free theirs.
                vh.arrow.setVisibility(View.INVISIBLE);//是否显示向右的箭头
            }
            if(bean.isLine()){
                vh.lineView.setVisibility(View.VISIBLE);//是否显示分割线
            }else{
                vh.lineView.setVisibility(View.GONE);//是否显示分割线
            }
            if(bean.isIsmark()){
                vh.markimg.setVisibility(View.VISIBLE);//是否显示标记
            }else{
                vh.markimg.setVisibility(View.GONE);//是否显示标记
            }
        }

        return view;
    }

    class ViewHolder {
        TextView nameText;//名称
        EditText descEdit;//编辑
        TextView descText;//描述
        ImageView arrow,markimg;
        View lineView;//分割线
    }

}
