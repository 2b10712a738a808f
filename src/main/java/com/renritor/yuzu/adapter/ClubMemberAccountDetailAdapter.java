/*
 * Shows ClubMemberAccountDetailBean entries as account history rows with a title, a time, a
 * free-use count and a money line. The money line's prefix depends on the bean type: 0 for
 * spending and any other value for a top-up. Only the amount is enlarged and coloured, with a
 * different main colour for each kind. Rows are recycled through a ViewHolder stored in the view
 * tag.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubMemberAccountDetailBean;
import com.renritor.yuzu.util.ResourceUtil;

import java.util.ArrayList;

public class ClubMemberAccountDetailAdapter extends MBaseAdapter {

    LayoutInflater inflater = null;
    ArrayList<ClubMemberAccountDetailBean> list = null;

    private Activity activity;

    public ClubMemberAccountDetailAdapter(Activity context,
                                          ArrayList<ClubMemberAccountDetailBean> list) {
        this.list = list;
        this.activity = context;
        this.inflater = this.activity.getLayoutInflater();
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.yuzu_clubmemberaccountdetaillistitem,
                    null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.freetimes = (TextView) convertView.findViewById(R.id.freetimes);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ClubMemberAccountDetailBean bean = list.get(position);
        holder.title.setText(bean.getTitle());
        holder.time.setText(bean.getTime());
        // Prefixes the free-use count with its label, e.g. 2 becomes "免费次数：2".
        holder.freetimes.setText("免费次数：" + bean.getFreetimes());
        // Spans cover only the amount string, from 0 to its length, so the prefix and the currency
        // unit appended around it keep the view's normal size and colour.
        SpannableString moneyText = new SpannableString(bean.getMoney());
        // One size span is applied in either branch and enlarges the amount to 1.2 times the text
        // size.
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f);
        int length = bean.getMoney().length();
        // Type 0 pairs maincolor1 with the spending prefix; every other type pairs maincolor2 with
        // the top-up prefix, e.g. money "30" with type 0 gives "消费：", an enlarged coloured 30,
        // then "元".
        if (bean.getType() == 0) {
            moneyText.setSpan(sizeSpan, 0, length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            moneyText.setSpan(new ForegroundColorSpan(ResourceUtil
                            .getColor(activity, R.color.maincolor1)), 0,
                    length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // setText replaces any text left from a recycled row before the amount and unit are
            // appended.
            holder.money.setText("消费：");
            holder.money.append(moneyText);
            holder.money.append("元");
        } else {
            moneyText.setSpan(sizeSpan, 0, length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            moneyText.setSpan(new ForegroundColorSpan(ResourceUtil
                            .getColor(activity, R.color.maincolor2)), 0,
                    length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.money.setText("充值：");
            holder.money.append(moneyText);
            holder.money.append("元");
        }
        return convertView;
    }

    class ViewHolder {
        TextView title, time, money, freetimes;
    }

}
