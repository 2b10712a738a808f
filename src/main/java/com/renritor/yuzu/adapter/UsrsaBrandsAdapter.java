/*
 * Shows a selection list from BasicBSONObject rows whose "viewType" picks the layout. Type 0 is a
 * blank spacer sized in dp. Type 1 is a brand row whose radio button follows "checked". Type 2 is
 * a purchase plan row whose radio button follows "selected" and that shows a monthly price derived
 * from "price" and "month". Radio states come only from the data, so a change of choice has to
 * update the BSON and refresh the list. The divider is hidden on the last row of the whole list.
 */
package com.renritor.yuzu.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.common.XAdapter;
import com.renritor.yuzu.adapter.common.XViewHolder;
import com.renritor.yuzu.util.Constants;

import java.util.List;

import org.bson.BasicBSONObject;

public class UsrsaBrandsAdapter extends XAdapter<Object> {

    public UsrsaBrandsAdapter(Context context, List<Object> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        XViewHolder holder = null;
        switch (type) {
            case 0:
                holder = new XViewHolder(context, convertView, parent, R.layout.zyl_no_msg_blank_row_layout, position);
                break;
            case 1:
                holder = new XViewHolder(context, convertView, parent, R.layout.zyl_usrsa_brand_item_layout, position);
                break;
            case 2:
                holder = new XViewHolder(context, convertView, parent, R.layout.zyl_usrsa_purchase_item_layout, position);
                break;
        }
        convert(holder, position, getItem(position));
        return holder.getConvertView();
    }

    @Override
    public void convert(XViewHolder holder, int position, Object item) {
        int type = getItemViewType(position);
        BasicBSONObject item1 = (BasicBSONObject) getItem(position);
        switch (type) {
            case 0:
                View view = holder.getView(R.id.mBlankRow);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // A missing "height" gives a 5dp spacer.
                layoutParams.height = Constants.dip2px(context, item1.getInt("height", 5));
                break;
            case 1:
                RadioButton mGoodsCheck = (RadioButton) holder.getView(R.id.mGoodsCheck);
                mGoodsCheck.setChecked(item1.getBoolean("checked", false));
                holder.setText(R.id.mBrandName, item1.getString("name"));
                // Only the last position of the entire list, counted with getCount(), hides its
                // divider.
                holder.getView(R.id.mUsrsaLine).setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
                break;
            case 2:
                ((RadioButton) holder.getView(R.id.mGoodsCheck)).setChecked(item1.getBoolean("selected", false));
                holder.setText(R.id.mUsrsaName, item1.getString("name"));
                // Position 1 is the second entry of the whole list, spacer rows included; only
                // that row gets the flag and the green description text.
                holder.getView(R.id.mBrandFlag).setVisibility(position == 1 ? View.VISIBLE : View.GONE);
                // Integer division truncates the monthly price, so price 100 over 3 months shows
                // "3个月，每个月￥33"; a month of 0 would make the division throw ArithmeticException.
                int price = Constants.getRealInt(item1.getString("price"));
                int month = Constants.getRealInt(item1.getString("month"));
                if (position == 1) {
                    holder.setText(R.id.mUsrsaDesc, Html.fromHtml("<font color='#0aB090'>" + item1.getString("month") + "个月，每个月￥" + (price / month) + "</font>"));
                } else {
                    holder.setText(R.id.mUsrsaDesc, Html.fromHtml("<font color='#999999'>" + item1.getString("month") + "个月，每个月￥" + (price / month) + "</font>"));
                }

                // "sell_price" is shown as given, enlarged twice and followed by "元".
                holder.setText(R.id.mUsrsaPrice, Html.fromHtml("<big><big>" + item1.getString("sell_price") + "</big></big>" + "元"));

                holder.getView(R.id.mUsrsaLine).setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        BasicBSONObject dataBson = (BasicBSONObject) getItem(position);
        if (dataBson != null) {
            return dataBson.getInt("viewType", 0);
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three layouts chosen in getView, so "viewType" must stay between 0 and 2.
        return 3;
    }
}
