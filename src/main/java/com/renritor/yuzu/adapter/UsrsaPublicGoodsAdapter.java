/*
 * Renders a mixed list of BSON rows as either blank spacer rows or goods cards, choosing the
 * layout from each row's "viewType" key. getView picks the layout for the type, wraps it in an
 * XViewHolder, then hands off to convert, which reads the type and the same row again to fill the
 * views. Spacer rows take their height in dp from "height", defaulting to 5. Goods rows fill
 * image, name, price, diameter, feature and sales count, and are dimmed when "status" is not 1.
 */
package com.renritor.yuzu.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.common.XAdapter;
import com.renritor.yuzu.adapter.common.XViewHolder;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;

import java.util.List;

import org.bson.BasicBSONObject;

public class UsrsaPublicGoodsAdapter extends XAdapter<Object> {

    public UsrsaPublicGoodsAdapter(Context context, List<Object> list) {
        super(context, list);
    }

    /**
     * Two layouts, matching the 0 (spacer) and 1 (goods) values that getItemViewType returns.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        BasicBSONObject info = (BasicBSONObject) getItem(position);
        // A null row falls back to type 0, so it is drawn as a spacer of the default height.
        if (info != null) {
            return info.getInt("viewType", 0);
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        XViewHolder viewHolder = null;
        // The type decides which layout XViewHolder inflates or reuses for this position.
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                viewHolder = new XViewHolder(context, convertView, parent, R.layout.zyl_no_msg_blank_row_layout, position);
                break;
            case 1:
                viewHolder = new XViewHolder(context, convertView, parent, R.layout.zyl_usrsa_goods_item_layout, position);
                break;
            default:
                break;
        }
        // convert reads the row again by position rather than relying on this item argument.
        convert(viewHolder, position, getItem(position));
        return viewHolder.getConvertView();
    }

    @Override
    public void convert(XViewHolder holder, int position, Object item) {
        int type = getItemViewType(position);
        BasicBSONObject object = (BasicBSONObject) getItem(position);

        switch (type) {
            case 0:
                // The height is passed through Constants.dip2px before use; for example, a row
                // with height 10 becomes dip2px(context, 10), and a null row or a missing key
                // gives 5.
                int height = object != null ? object.getInt("height", 5) : 5;
                // The cast needs mBlankRow's parent to be a RelativeLayout in the spacer layout;
                // the existing params object is changed in place.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.getView(R.id.mBlankRow).getLayoutParams();
                layoutParams.height = Constants.dip2px(context, height);
                break;
            case 1:
                int status = object.getInt("status", 0);//商品状态

                ImageLoadUtils.loadImage(object.getString("image"), (ImageView) holder.getView(R.id.mUsrsaGoodsImg));
                holder.setText(R.id.mUsrsaGoodsName, object.getString("name"));
                // The price is wrapped in font and big tags so that Html.fromHtml colours and
                // enlarges it after the currency sign.
                holder.setText(R.id.mUsrsaGoodsPrice, Html.fromHtml("<font color='#EE2737'>" + "￥<big>" + object.getString("price") + "</big></font>"));
                holder.setText(R.id.mUsrsaGoodsDesc, Html.fromHtml("线径：" + object.getString("diameter")));
                holder.setText(R.id.mUsrsaGoodsFeture, Html.fromHtml("特性：" + object.getString("feature")));
                holder.setText(R.id.mUsrsaBuyNums, object.getString("sell") + "人购买");
                // Status 1 shows the card fully opaque; any other value, including the default 0,
                // draws it at half opacity.
                holder.getView(R.id.mUsrsaGoodsItem).setAlpha(status == 1 ? 1.0f : 0.5f);
                // Both branches set the image background, so a recycled view from a dimmed row
                // does not keep the gray drawable.
                if (status == 1) {
                    holder.getView(R.id.mUsrsaGoodsImg).setBackgroundDrawable(null);
                } else {
                    holder.getView(R.id.mUsrsaGoodsImg).setBackgroundResource(R.drawable.yuzu_buttongraynormaldrawable);
                }

                break;
            default:
                break;

        }
    }
}
