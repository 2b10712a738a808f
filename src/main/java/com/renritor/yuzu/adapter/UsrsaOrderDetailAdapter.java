/*
 * Renders an order-detail form as a list of BSON rows, switching on each row's "viewType" among
 * six layouts: spacer, title, editable note, counterparty card, goods line and total-price banner.
 * getView inflates by type and convert fills it from the row. Types 3 and 4 read a nested object
 * under "desc", while types 2 and 5 read "desc" as a string. Text typed into an editable row is
 * written back into that same row object under "value", so the caller gets the input by reading
 * the list. The inherited adapterType decides whether editing is allowed and whether an order time
 * is shown.
 */
package com.renritor.yuzu.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.common.XAdapter;
import com.renritor.yuzu.adapter.common.XViewHolder;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.RoundedImageView;

import java.util.List;

import org.bson.BasicBSONObject;

public class UsrsaOrderDetailAdapter extends XAdapter<Object>{


    public UsrsaOrderDetailAdapter(Context context, List<Object> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        XViewHolder holder = null;
        // Rows must carry viewType 0 to 5; no other value has a layout.
        switch (viewType) {
            case 0:
                holder = new XViewHolder(context, convertView, parent, R.layout.zyl_no_msg_blank_row_layout, position);
                break;
            case 1:
                holder = new XViewHolder(context, convertView, parent, R.layout.zyl_usrsa_order_detail_title_layout, position);
                break;
            case 2:
                holder = new XViewHolder(context, convertView, parent, R.layout.zyl_usrsa_order_detail_edit_layout, position);
                break;
            case 3:
                holder = new XViewHolder(context, convertView, parent, R.layout.zyl_usrsa_order_detail_userinfo_layout, position);
                break;
            case 4:
                holder = new XViewHolder(context, convertView, parent, R.layout.zyl_second_goods_detail_item_layout, position);
                break;
            case 5:
                holder = new XViewHolder(context, convertView, parent, R.layout.zyl_second_pay_banner, position);
                break;
        }
        convert(holder, position, getItem(position));
        return holder.getConvertView();
    }

    @Override
    public int getItemViewType(int position) {
        BasicBSONObject obj = (BasicBSONObject) getItem(position);
        if(obj != null)
            return  obj.getInt("viewType",0);
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @Override
    public void convert(XViewHolder holder, int position, Object item) {
        int viewType = getItemViewType(position);
        BasicBSONObject obj = (BasicBSONObject) getItem(position);

        switch (viewType) {
            case 0:
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) (holder.getView(R.id.mBlankRow).getLayoutParams());
                // A missing "height" gives 5 before dip2px converts it for the spacer.
                params.height = Constants.dip2px(context, obj.getInt("height", 5));
                break;
            // Type 1 has no case, so its title layout is shown as inflated. For type 2, a new
            // XTextWatcher bound to this row is added on each bind and the hint comes from "desc".
            // The field is editable only when "status" (default -1) is below 1 and adapterType is
            // not 4: status 0 with adapterType 0 is editable, while status 1 is not.
            case 2:
                ((EditText)holder.getView(R.id.mOrderEdit)).addTextChangedListener(new XTextWatcher(obj));
                ((EditText)holder.getView(R.id.mOrderEdit)).setHint(obj.getString("desc"));
                ((EditText)holder.getView(R.id.mOrderEdit)).setEnabled(obj.getInt("status",-1) < 1 && adapterType != 4);
                break;
            case 3:
                // Type 3 expects "desc" to be a nested object holding avatar, name and an isUsrsa
                // flag; the flag chooses which of two contact labels the button shows.
                BasicBSONObject nativeObj = (BasicBSONObject) obj.get("desc");
                ImageLoadUtils.loadImage(nativeObj.getString("avatar"), (RoundedImageView) holder.getView(R.id.mUsrsaHead));
                holder.setText(R.id.mUsrsaName, nativeObj.getString("name"));
                holder.setText(R.id.mOrderOpt, nativeObj.getBoolean("isUsrsa") ? "联系穿线师" : "联系买家");
                break;

            case 4:
                holder.getView(R.id.xGoodPrice).setVisibility(View.VISIBLE);
                BasicBSONObject nativeObj1 = (BasicBSONObject) obj.get("desc");
                ImageLoadUtils.loadImage(nativeObj1.getString("image"), (ImageView) holder.getView(R.id.xImageView));
                holder.setText(R.id.xGoodDetail,nativeObj1.getString("name"));
                // Price and quantity share one view and are split onto two lines by the <br> in
                // the HTML.
                holder.setText(R.id.xGoodPrice,Html.fromHtml("￥"+nativeObj1.getString("price") + "<br>" + "数量：" + nativeObj1.getString("number")));
                break;
            case 5:
                holder.setText(R.id.pay_tv,Html.fromHtml("订单总价："+"<font color='#e7314c'>￥" + obj.getString("desc") + "</font>"));
                // Only adapterType 0 shows a time, and it is the current clock time formatted by
                // getFormatTimeYear, not a value from the row.
                if (adapterType == 0)
                    holder.setText(R.id.pay_time, "下单时间：" + Constants.getFormatTimeYear(System.currentTimeMillis()));
                break;
        }
    }

    /**
     * Copies the edits of one EditText into its row object under "value", so the typed note lives
     * in the adapter's data list.
     */
    private class XTextWatcher implements TextWatcher{
        private BasicBSONObject item;
        public XTextWatcher(BasicBSONObject item){
            this.item = item;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text is not stored, so clearing the field leaves the last non-empty value in
            // the row.
            if(!TextUtils.isEmpty(s))
                item.put("value",s.toString());
        }
    }
}
