/*
 * Shows orders as BSON rows of four kinds, chosen by "viewType": spacer, single-goods header,
 * multi-goods header with a thumbnail strip, and a footer with the paid amount and
 * status-dependent buttons. Thumbnail sizes are computed once in the constructor into two
 * layout-params objects that the bound images share. getView inflates by type and convert fills it
 * from "ct", "status", "commoditys", "title" and "price". Footer taps go to the inherited
 * mXAdapterItemOnClickListener with the row position and action code 0 or 1. The inherited
 * adapterType switches the footer between two button sets.
 */
package com.renritor.yuzu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.common.XAdapter;
import com.renritor.yuzu.adapter.common.XViewHolder;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;

import java.util.List;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class UsrsaOrderListAdapter extends XAdapter<Object>{
    /**
     * Params for the thumbnails inside the LinearLayout strip of type 2 rows; one instance is
     * shared by all of them.
     */
    LinearLayout.LayoutParams photoParams = null;
    /**
     * Params for the single image of type 1 rows, which sits in a RelativeLayout and so needs the
     * RelativeLayout params class.
     */
    RelativeLayout.LayoutParams photoParams1 = null;
    private int marginWidth = 0;
    public UsrsaOrderListAdapter(Context context, List<Object> list) {
        super(context, list);
        // Four square tiles span the screen width minus dip2px(context, 20). With a screenWidth of
        // 1080 and dip2px returning 60, each tile is (1080 - 60) / 4 = 255 pixels wide and 255
        // high.
        int photoWidth = (Constants.screenWidth - Constants.dip2px(context,20))/4;
        int photoHeight = (int) (photoWidth * 1.0);
        photoParams = new LinearLayout.LayoutParams(photoWidth,photoHeight);
        photoParams1 = new RelativeLayout.LayoutParams(photoWidth,photoHeight);
        // Both params use the same dip2px(context, 10) margin: the strip params on the right, top
        // and bottom, and the single-image params on all four sides.
        marginWidth = Constants.dip2px(context,10);
        photoParams.rightMargin = marginWidth;
        photoParams.topMargin = marginWidth;
        photoParams.bottomMargin = marginWidth;
        photoParams1.rightMargin = marginWidth;
        photoParams1.leftMargin = marginWidth;
        photoParams1.topMargin = marginWidth;
        photoParams1.bottomMargin = marginWidth;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        XViewHolder holder = null;
        // Rows must carry viewType 0 to 3; no other value has a layout.
        switch (viewType)
        {
            case 0:
                holder = new XViewHolder(context, convertView, parent, R.layout.zyl_no_msg_blank_row_layout, position);
                break;
            case 1:
                holder = new XViewHolder(context, convertView, parent, R.layout.zyl_usrsa_order_detail_item_layout1, position);
                break;
            case 2:
                holder = new XViewHolder(context, convertView, parent, R.layout.zyl_usrsa_order_detail_item_layout2, position);
                break;
            case 3:
                holder = new XViewHolder(context, convertView, parent, R.layout.zyl_usrsa_order_detail_userinfo_layout, position);
                break;
        }
        convert(holder, position, getItem(position));
        return holder.getConvertView();
    }
    @Override
    public void convert(XViewHolder holder, final int position, Object item) {
        int viewType = getItemViewType(position);
        BasicBSONObject obj = (BasicBSONObject) getItem(position);
        switch (viewType)
        {
            case 0:
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) (holder.getView(R.id.mBlankRow).getLayoutParams());
                params.height = Constants.dip2px(context, obj.getInt("height",5));
                break;
            case 1:
                // Type 1 reads only the first entry of "commoditys", so that list must hold at
                // least one object. The quantity shown comes from the order's own "number" field,
                // not the commodity's.
                BasicBSONList list1 = (BasicBSONList) obj.get("commoditys");
                BasicBSONObject gObj = (BasicBSONObject) list1.get(0);
                // ct is multiplied by 1000 in long arithmetic before formatting, so 1,600,000,000
                // is passed as 1,600,000,000,000.
                holder.setText(R.id.mOrderNum, Constants.getFormatTime(obj.getLong("ct")*1000));
                holder.setText(R.id.mOrderState, getOrderState(obj.getInt("status",0)));
                ImageLoadUtils.loadImage(gObj.getString("image"), (ImageView) holder.getView(R.id.xImageView));
                ((ImageView) holder.getView(R.id.xImageView)).setLayoutParams(photoParams1);
                holder.setText(R.id.xGoodDetail,gObj.getString("name"));
                holder.setText(R.id.xGoodPrice,Html.fromHtml("￥"+gObj.getString("price") + "<br/>" + "数量：" + obj.getString("number")));
                holder.getView(R.id.xGoodPrice).setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.setText(R.id.mOrderNum, Constants.getFormatTime(obj.getLong("ct")*1000));
                holder.setText(R.id.mOrderState, getOrderState(obj.getInt("status",0)));
                BasicBSONList list = (BasicBSONList) obj.get("commoditys");
                holder.setText(R.id.mTextView, obj.getString("title"));
                // Type 2 shows the order title and one thumbnail per commodity instead of a single
                // goods line.
                showUsrsaPhotos((LinearLayout) holder.getView(R.id.mOrderImageList),list);
                break;
            case 3:
                // A row without "status" is treated as -1, which matches none of the button cases
                // below, so only the visibility settings apply and both buttons end up hidden.
                int status = obj.getInt("status",-1);
                // The footer reuses the user-info layout with its avatar hidden and the name view
                // showing the paid amount.
                holder.getView(R.id.mUsrsaHead).setVisibility(View.GONE);
                holder.setText(R.id.mUsrsaName, Html.fromHtml("实付款：<font color='#e7314c'>￥" + obj.getString("price") + "</font>"));
                TextView mOpt = ((TextView) holder.getView(R.id.mOrderOpt));
                TextView mOpt1 = ((TextView) holder.getView(R.id.mOrderOpt1));
                // With adapterType 0 only the first button is used: it is green-framed, carries
                // the refund label and is visible only at status 2, while the second button is
                // always hidden.
                if(adapterType == 0){
                    mOpt.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
                    mOpt.setText("  " + "去退款" + "  ");
                    mOpt.setTextColor(Color.parseColor("#0aB090"));
                    mOpt.setBackgroundResource(R.drawable.zyl_green_frame);
                    mOpt1.setVisibility(View.GONE);
                }else{
                    // In the other mode the first button shows at status 0, 1 or 5, and the second
                    // only at 0 or 1.
                    mOpt.setVisibility((status == 0 || status == 1 || status == 5) ? View.VISIBLE : View.GONE);
                    mOpt1.setVisibility((status == 0 || status == 1) ? View.VISIBLE : View.GONE);
                    // For status 0 the first button is the pay action and the second cancels; taps
                    // report action code 0 or 1 with this row's position.
                    if(status == 0){
                        mOpt.setText("  " + "去支付" + "  ");
                        mOpt.setTextColor(Color.parseColor("#0aB090"));
                        mOpt.setBackgroundResource(R.drawable.zyl_green_frame);
                        mOpt1.setText("取消订单");
                        mOpt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(mXAdapterItemOnClickListener != null)
                                    mXAdapterItemOnClickListener.OnItemClick(position,view,0);
                            }
                        });
                        mOpt1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mXAdapterItemOnClickListener != null)
                                    mXAdapterItemOnClickListener.OnItemClick(position, view, 1);
                            }
                        });
                    }else if(status == 1){
                        // For status 1 the first button asks for a refund and the second is
                        // labelled as completed. They report the same codes 0 and 1 as status 0,
                        // so the listener has to tell the cases apart by reading the row's status.
                        mOpt.setText("申请退款");
                        mOpt.setTextColor(Color.parseColor("#0aB090"));
                        mOpt.setBackgroundResource(R.drawable.zyl_green_frame);
                        mOpt1.setText("已完成");
                        mOpt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(mXAdapterItemOnClickListener != null)
                                    mXAdapterItemOnClickListener.OnItemClick(position,view,0);
                            }
                        });
                        mOpt1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mXAdapterItemOnClickListener != null)
                                    mXAdapterItemOnClickListener.OnItemClick(position, view, 1);
                            }
                        });
                    }else if(status == 5){
                        // For status 5 the first button becomes a grey review prompt, hidden once
                        // "is_comment", read through getRealInt, is above 0.
                        mOpt.setText("去评价");
                        mOpt.setTextColor(Color.parseColor("#333333"));
                        mOpt.setBackgroundResource(R.drawable.zyl_light_grad_frame);
                        mOpt.setVisibility(Constants.getRealInt(obj.getString("is_comment")) > 0 ? View.GONE : View.VISIBLE);
                        // The tap goes to the row, whose item click opens the review; a recycled
                        // button must not keep another order's pay or refund listener.
                        mOpt.setOnClickListener(null);
                        mOpt.setClickable(false);
                    }
                }
                break;
        }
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
        return 5;
    }

    /**
     * Rebuilds the thumbnail strip on each bind, and a null or empty list leaves it empty. Each
     * inflated layout root is used directly as an ImageView, made non-clickable so it does not
     * take the tap, and given the shared photoParams.
     */
    private void showUsrsaPhotos(LinearLayout mOrderImageList, BasicBSONList list) {
        mOrderImageList.removeAllViews();
        if(list == null || list.size() == 0)
            return;
        int size = list.size();
        for(int index=0;index<size;index++)
        {
            BasicBSONObject obj = (BasicBSONObject) list.get(index);
            View  view = LayoutInflater.from(context).inflate(R.layout.zyl_usrsa_order_orderimgs_item_layout,null);
            mOrderImageList.addView(view);
            view.setClickable(false);
            view.setLayoutParams(photoParams);
            ImageLoadUtils.loadImage(obj.getString("image"), (ImageView) view);
        }
    }
    /**
     * Maps status codes to display labels: -1, 0, 1, 2, 3 and 5 each have one, while 4 and any
     * other code return an empty string, which blanks the state view.
     */
    public String getOrderState(int state)
    {
        String str = "";
        switch (state)
        {
            case -1:
                str = "已取消";
                break;
            case 0:
                str = "未支付";
                break;
            case 1:
                str = "已支付";
                break;
            case 2:
                str = "申请退款";
                break;
            case 3:
                str = "已退款";
                break;
            case 5:
                str = "已完成";
                break;
        }
        return str;
    }
}
