/*
 * Binds a list of BSON rows into one of two row kinds, chosen by each row's integer "viewType"
 * field. Type 0 is a spacer whose height comes from the row; type 1 is a profile card with avatar,
 * shortened name, text fields, served count, price, a star rating and an optional distance.
 * getView picks the layout for the type and then calls convert, which reads the type again and
 * casts the item to BasicBSONObject, so every item must be one. The star strip is rebuilt on each
 * bind from "level", using image views that all share one layout-params object built in the
 * constructor.
 */
package com.renritor.yuzu.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mapapi.model.LatLng;
import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.common.XAdapter;
import com.renritor.yuzu.adapter.common.XViewHolder;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.RoundImageView;

import java.util.List;

import org.bson.BasicBSONObject;

public class UsrsaListAdapter extends XAdapter<Object>{
    /**
     * Shared by every star view made in getStarView: a square of dip2px(context, 15) with a right
     * margin of minus dip2px(context, 1), which pulls neighbouring stars together.
     */
    private LinearLayout.LayoutParams params;
    public UsrsaListAdapter(Context context, List<Object> list) {
        super(context, list);
        int width = Constants.dip2px(context, 15);
        params = new LinearLayout.LayoutParams(width,width);
        params.rightMargin = -Constants.dip2px(context, 1);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        XViewHolder holder = null;
        // Rows must carry viewType 0 or 1; no other value has a layout here.
        switch (viewType)
        {
            case 0:
                holder = new XViewHolder(context, convertView, parent, R.layout.zyl_no_msg_blank_row_layout, position);
                break;
            case 1:
                holder = new XViewHolder(context, convertView, parent, R.layout.zyl_usrsa_list_item_layout, position);
                break;
        }
        convert(holder, position, getItem(position));
        return holder.getConvertView();
    }
    @Override
    public void convert(XViewHolder holder, int position, Object item) {
        int viewType = getItemViewType(position);
        BasicBSONObject obj = (BasicBSONObject) getItem(position);
        switch (viewType)
        {
            case 0:
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) (holder.getView(R.id.mBlankRow).getLayoutParams());
                // A missing "height" gives 5, which goes through dip2px before being set on the
                // spacer's existing layout params.
                params.height = Constants.dip2px(context, obj.getInt("height",5));
                break;
            case 1:
                BasicBSONObject compass = (BasicBSONObject)obj.get("coordinate");
                ImageLoadUtils.loadImage(obj.getString("avatar"), (RoundImageView) holder.getView(R.id.mUsrsaHead));
                String tmpName = obj.getString("name");
                // Names longer than 8 characters keep their first 7 plus an ellipsis: a
                // 10-character name shows 7 characters and "...", while an 8-character name is
                // shown whole.
                holder.setText(R.id.mUsrsaName,tmpName.length() > 8 ? (tmpName.substring(0,7) + "...") : tmpName);
                holder.setText(R.id.mUsrsaMechanics,obj.getString("mechine"));
                holder.setText(R.id.mUsrsaMethod, obj.getString("doway"));
                holder.setText(R.id.mUsrsaServiceNums,"已服务"+obj.getInt("sell_order",0)+"人");
                holder.setText(R.id.mUsrsaPrice, Html.fromHtml("<font color='#EE2737'>￥<big><big>" + obj.getString("min_price") + "</big></big>起</font>"));
                showServiceStar((LinearLayout) holder.getView(R.id.mServiceStars),obj.getDouble("level"));
                // Without a "coordinate" sub-object the distance view is not written in this bind.
                if(compass != null){
                    LatLng latLng = new LatLng(compass.getDouble("latitude"),compass.getDouble("longitude"));
                    float distance = Constants.conutIntence(latLng);
                    // A distance of zero or less shows as empty text; otherwise it is formatted
                    // with dfFormat1 and given a km suffix.
                    holder.setText(R.id.mUsrsaDistance,distance > 0 ? Constants.dfFormat1.format(distance)+" km" : "");
                }
                break;
        }
    }
    @Override
    public int getItemViewType(int position) {
        // The type comes from the row's "viewType" field, defaulting to 0; a null item also
        // reports 0.
        BasicBSONObject obj = (BasicBSONObject) getItem(position);
        if(obj != null)
            return  obj.getInt("viewType",0);
        return 0;
    }
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    /**
     * Math.round gives the number of full stars, and a half star is added only when the score lies
     * above that rounded value. The remaining slots up to 5 use the third drawable. For example,
     * 3.3 rounds to 3 and leaves 0.3, so it shows 3 full, 1 half and 1 other; 3.7 rounds to 4 and
     * the difference is negative, so it shows 4 full and 1 other. Scores above 5 produce more than
     * five full stars and no padding.
     */
    private void showServiceStar(LinearLayout mServiceStars, double scores) {
        mServiceStars.removeAllViews();
        int full = (int) Math.round(scores);
        int count = 0;
        for(int i=0;i<full;i++,count++)
        {
            ImageView imageView = getStarView(R.drawable.sel_button_star_default);
            mServiceStars.addView(imageView);
        }
        // count holds the slots already used, so the padding loop below stops at exactly 5.
        if((scores - full) > 0)
        {
            count++;
            ImageView imageView = getStarView(R.drawable.sel_button_star_half);
            mServiceStars.addView(imageView);
        }
        for(int i=count;i<5;i++)
        {
            ImageView imageView = getStarView(R.drawable.sel_button_star_selected);
            mServiceStars.addView(imageView);
        }
    }
    private ImageView getStarView(int resId)
    {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(resId);
        imageView.setLayoutParams(params);
        return imageView;
    }
}
