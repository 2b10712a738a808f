/*
 * Shows the goods of an order, one row per OrderDetailsBean, with an image, a name, a spec and a
 * price. The price format depends on pay_type, and a "show more" bar depends on dataNum; both must
 * be set through their setters before rows are bound, or they stay 0. Tapping the bar passes the
 * row position to the ShowMoreListener given through setListener.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.OrderDetailsActivity;
import com.renritor.yuzu.bean.OrderDetailsBean;
import com.renritor.yuzu.util.ImageLoadUtils;

import java.util.ArrayList;

public class OrderDetailsAdapter extends MBaseAdapter {

    ArrayList<OrderDetailsBean> beans;
    /**
     * Receives show-more taps; it has to be set before a bar can be tapped, because onClick calls
     * it without a null check.
     */
    OrderDetailsActivity.ShowMoreListener listener;

    public void setListener(OrderDetailsActivity.ShowMoreListener listener) {
        this.listener = listener;
    }

    public int getPay_type() {
        return pay_type;
    }

    /**
     * Chooses the price format: 1 shows the coin amount with "羽币", 2 or 3 show the money amount
     * with "元".
     */
    int pay_type;

    public void setDataNum(int dataNum) {
        this.dataNum = dataNum;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    /**
     * Total number of goods in the order, which can be more than the beans currently in the list.
     */
    int dataNum;


    Activity activity;

    public OrderDetailsAdapter(ArrayList<OrderDetailsBean> beans, Activity activity) {
        this.beans = beans;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a new row is inflated and searched for its views; a recycled row reuses its tagged
        // holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_order_details_listview_item, null);
            holder.commodity = (ImageView) convertView.findViewById(R.id.commodity);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.norms = (TextView) convertView.findViewById(R.id.norms);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.show_more = (LinearLayout) convertView.findViewById(R.id.show_more);
            holder.show_more_tv = (TextView) convertView.findViewById(R.id.show_more_tv);
            holder.show_more_arrow = (ImageView) convertView.findViewById(R.id.show_more_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OrderDetailsBean bean = beans.get(position);
        holder.name.setText(bean.getName());
        holder.norms.setText(bean.getNorms());
        ImageLoadUtils.loadImage(bean.getImageUrl(), holder.commodity);
        // The bar appears only when the order has more goods than the single bean shown; for
        // example, dataNum 3 with one bean shows "查看其它2件商品", while two or more beans hide it.
        if (dataNum > 1) {
            if (beans.size() > 1) {
                holder.show_more.setVisibility(View.GONE);
            } else {
                holder.show_more.setVisibility(View.VISIBLE);
                holder.show_more_tv.setText("查看其它" + (dataNum - 1) + "件商品");
            }
        }else{
            holder.show_more.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind and captures the final position, so a recycled
        // row reports its current position, not its old one.
        holder.show_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showMore(position);
            }
        });
        // With a pay_type other than 1, 2 or 3, the money text is left as it was.
        if (pay_type == 1) {
            holder.money.setText(bean.getYubi() + "羽币");
        } else {
            if (pay_type == 2 || pay_type == 3) {
                holder.money.setText(bean.getMoney() + "元");
            }
        }
        return convertView;
    }

    public interface OnShowMoreListener {
        public void showMore(int position);
    }

    /**
     * Cached child views of one goods row, including the show-more bar, its text and its arrow.
     */
    class ViewHolder {
        ImageView commodity;
        TextView name;
        TextView norms;
        TextView money;
        LinearLayout show_more;
        TextView show_more_tv;
        ImageView show_more_arrow;
    }
}
