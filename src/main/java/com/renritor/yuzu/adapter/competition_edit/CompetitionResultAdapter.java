/*
 * Adapter for the result list: type 0 rows show a team name and a description, type 1 rows are
 * dividers. When a bean asks for two columns, its comma-separated description is dealt in turn to
 * a left and a right column as grey HTML text. Otherwise the whole description goes in the left
 * column.
 */
package com.renritor.yuzu.adapter.competition_edit;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.CompetitionDataBean;

import java.util.ArrayList;

public class CompetitionResultAdapter extends MBaseAdapter {
    ArrayList<CompetitionDataBean> arrayList;
    LayoutInflater inflater;
    public CompetitionResultAdapter(LayoutInflater inflater, ArrayList<CompetitionDataBean> arrayList){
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
        // Two types, so getViewType on each bean must be 0 or 1.
        return 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            // The layout is chosen through getItemViewType, so it follows the same type value the
            // ListView uses for recycling.
            if (getItemViewType(position) == 0) {
                view = inflater.inflate(R.layout.zyl_competition_edit_result_item, null);
                vh.team_name = (TextView) view.findViewById(R.id.team_name);
                vh.left_text = (TextView) view.findViewById(R.id.left_text);
                vh.right_text = (TextView) view.findViewById(R.id.right_text);
                vh.dashed=view.findViewById(R.id.dashed);
            } else if (getItemViewType(position) == 1) {
                view = inflater.inflate(R.layout.yuzu_competition_line_layout, null);
            }
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        CompetitionDataBean bean = arrayList.get(position);
        // Only type 0 is bound; divider rows keep an empty holder.
        if(bean.getViewType()==0){
            vh.team_name.setText(bean.getItem_name());
            if(bean.isLine()){
                vh.dashed.setVisibility(View.VISIBLE);
            }else{
                vh.dashed.setVisibility(View.GONE);
            }
            // E.g. "A,B,C,D,E" gives left "A<br/>C<br/>E" and right "B<br/>D", each entry in grey;
            // an empty description gives one empty left entry, and a null one throws on split.
            if(bean.isShowTwoContent()){
                vh.right_text.setVisibility(View.VISIBLE);
                String str = bean.getItem_desc();
                String[] str_=str.split(",");
                String html1="";
                String html2="";
                // even entries go to the left column, odd entries to the right
                for (int i=0;i<str_.length;i++){
                    if(i%2==0){
                        // The first entry of each column, index 0 on the left and 1 on the right,
                        // gets no leading break.
                        if(i==0){
                            html1+="<font color='#a4a4a4'>"+str_[i]+"</font>";
                        }else{
                            html1+="<br/>"+"<font color='#a4a4a4'>"+str_[i]+"</font>";
                        }
                    }else{
                        if(i==1){
                            html2+="<font color='#a4a4a4'>"+str_[i]+"</font>";
                        }else{
                            html2+="<br/>"+"<font color='#a4a4a4'>"+str_[i]+"</font>";
                        }

                    }
                }
                vh.left_text.setText(Html.fromHtml(html1));
                vh.right_text.setText(Html.fromHtml(html2));
            }else{
                // In one-column mode the description is set as plain text, not HTML, and the right
                // column is removed from layout.
                vh.right_text.setVisibility(View.GONE);
                vh.left_text.setText(bean.getItem_desc());
            }
        }else{
            //其他
            if(bean.getViewType()==2){
            }
            }

        return super.getView(position, view, viewGroup);
    }


    class ViewHolder {
        TextView team_name,left_text,right_text;
        View dashed;
    }

}
