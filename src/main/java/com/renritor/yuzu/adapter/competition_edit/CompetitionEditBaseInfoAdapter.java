/*
 * Adapter for the base-info edit list, picking one of six row layouts from each
 * CompetitionDataBean's view type. Types 0 and 1 are fixed spacer and divider rows with nothing to
 * bind. Types 2–5 show the item name plus, by type, a radio, a description with arrow, or an image
 * loaded from the bean's value. Every holder field is filled only for the types whose layout has
 * it, so getView checks the type before each access.
 */
package com.renritor.yuzu.adapter.competition_edit;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.CompetitionDataBean;
import com.renritor.yuzu.util.ImageLoadUtils;

import java.util.ArrayList;

/**
 * 基本信息编辑
 */
public class CompetitionEditBaseInfoAdapter extends MBaseAdapter {
    ArrayList<CompetitionDataBean> dataList;
    Activity activity;
    LayoutInflater inflater = null;
    public CompetitionEditBaseInfoAdapter(Activity activity, ArrayList<CompetitionDataBean> dataList) {
        this.activity = activity;
        this.dataList = dataList;
        // The inflater comes from the activity given here, so the adapter is tied to that
        // activity's context.
        inflater = activity
                .getLayoutInflater();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).getViewType();
    }

    @Override
    public int getViewTypeCount() {
        // Six types, so getViewType on every bean must be 0..5.
        return 6;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        final CompetitionDataBean bean = dataList.get(position);
        if (view == null) {
            vh = new ViewHolder();
            if (bean.getViewType()==0) {
                view = inflater.inflate(R.layout.yuzu_competition_nullrow_layout, null);
            } else if (bean.getViewType()==1) {
                view = inflater.inflate(R.layout.yuzu_competition_line_layout, null);
            } else if(bean.getViewType()==2){
                // Type 2 is a name with a radio and a divider but no description.
                view = inflater.inflate(R.layout.zyl_competition_edit_baseinfo_layout3, null);
                vh.nameText=view.findViewById(R.id.nameText);
                vh.arrow=view.findViewById(R.id.arrow);
                vh.mRadioButton=view.findViewById(R.id.mRadioButton);
                vh.lineView=view.findViewById(R.id.lineView);
            }else if(bean.getViewType()==3){
                view = inflater.inflate(R.layout.zyl_competition_edit_baseinfo_layout1, null);
                vh.nameText=view.findViewById(R.id.nameText);
                vh.lineView=view.findViewById(R.id.lineView);
                vh.descText=view.findViewById(R.id.descText);
                vh.arrow=view.findViewById(R.id.arrow);
            }else if(bean.getViewType()==4){
                // Type 4 binds only the name.
                view = inflater.inflate(R.layout.zyl_competition_edit_baseinfo_layout4, null);
                vh.nameText=view.findViewById(R.id.nameText);
            }else if(bean.getViewType()==5){
                view = inflater.inflate(R.layout.zyl_competition_edit_baseinfo_layout5, null);
                vh.nameText=view.findViewById(R.id.nameText);
                vh.imageView=view.findViewById(R.id.imageView);
            }
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // Types 0 and 1 carry only an empty holder, so everything below is limited to types above
        // 1.
        if (bean.getViewType()>1) {
            vh.nameText.setText(bean.getItem_name());//item_name
            if(bean.getViewType()==3){
                vh.descText.setText(bean.getItem_desc());//descText
            }
            if(bean.getViewType()==3) {
                // INVISIBLE keeps the arrow's space so type-3 rows line up whether or not the
                // arrow is shown.
                if (bean.isIsarrow()) {
                    vh.arrow.setVisibility(View.VISIBLE);//是否显示向右的箭头
                } else {
                    vh.arrow.setVisibility(View.INVISIBLE);//是否显示向右的箭头
                }
            }

            // Only types 2 and 3 have a lineView; other types would leave it null.
            if(bean.getViewType()==3||bean.getViewType()==2) {
                if (bean.isLine()) {
                    vh.lineView.setVisibility(View.VISIBLE);//是否显示分割线
                } else {
                    vh.lineView.setVisibility(View.GONE);//是否显示分割线
                }
            }
            if(bean.getViewType()==2) {
                // The radio only mirrors isSelect; this adapter does not write changes back to the
                // bean.
                vh.mRadioButton.setChecked(bean.isSelect());//是否选中
            }

            if(bean.getViewType()==5){
               //设置图片
                if(isMayLoad()) {
                    // Images load only when isMayLoad() returns true; getValues() + "" turns any
                    // value into a String, so a null value becomes "null".
                    setViewImageUrl(bean.getValues() + "", vh.imageView);
                }
            }
        }
        return view;
    }

    /**
     * 设置图片的url
     * @param url
     * @param miv
     */
    private void setViewImageUrl(String url, ImageView miv) {
        ImageLoadUtils.loadImage(url,miv);
    }

    class ViewHolder {
        TextView nameText;//名称
        EditText descEdit;//编辑
        TextView descText;//描述
        ImageView arrow;//箭头
        RadioButton mRadioButton;//单选
        View lineView;//分割线
        ImageView imageView;
    }


}
