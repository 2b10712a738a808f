/*
 * Renders a mixed list of BSON records in which each record's "viewType" field picks one of five
 * row layouts: title, club, timed movement, ranked member, or a fallback. getItemViewType derives
 * the type. getView inflates the matching layout into an XViewHolder and passes it to convert.
 * convert works out the type again and fills the views from the record's fields. Types outside 0–3
 * become 4, which gets the fallback layout and no field binding.
 */
package com.renritor.yuzu.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.common.XAdapter;
import com.renritor.yuzu.adapter.common.XViewHolder;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.bson.BasicBSONObject;

public class GymDetailAdapter extends XAdapter<Object> {
    /**
     * One formatter is shared by every type-2 row. The pattern "HH:mm" gives a 24-hour hour and
     * minute in the device's default time zone.
     */
    SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");

    public GymDetailAdapter(Context context, List<Object> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        XViewHolder holder = null;
        switch (type) {
            case 0:
                holder = new XViewHolder(context, convertView, parent, R.layout.zyl_gym_detail_item_title_layout, position);
                break;
            case 1:
                holder = new XViewHolder(context, convertView, parent, R.layout.zyl_gym_detail_club_item_layout, position);
                break;
            case 2: {
                holder = new XViewHolder(context, convertView, parent, R.layout.zyl_gym_detail_moement_item_layout, position);

                break;
            }
            case 3:
                holder = new XViewHolder(context, convertView, parent, R.layout.zyl_club_total_item, position);
                break;
            default:
                holder = new XViewHolder(context, convertView, parent, R.layout.yuzu_row_no_message_five, position);
                break;
        }
        // convert looks the item up again by position, so the data passed here is not what it
        // binds from.
        Object data = getItem(position);
        convert(holder, position, data);
        return holder.getConvertView();
    }

    @Override
    public void convert(XViewHolder holder, int position, Object data) {
        int type = getItemViewType(position);
        // Binds from getItem(position) rather than the data argument. The cast means every item
        // reaching convert must be a BasicBSONObject.
        BasicBSONObject bson = (BasicBSONObject) getItem(position);
        switch (type) {
            case 0: {
                holder.setText(R.id.titleName, bson.getString("name"));
                // The arrow shows whenever the record has an "arrow" key, whatever that key's
                // value is. Without the key, the arrow is GONE.
                holder.getView(R.id.arrow).setVisibility(bson.containsField("arrow") ? View.VISIBLE : View.GONE);
                break;
            }
            case 1: {
                holder.setText(R.id.clubName, bson.getString("name"));
                ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(bson.getString("logo"),100,100),(ImageView)holder.getView(R.id.clubLogo));
                // For example, member_count 12 and week_movement 3 produce "成员 12    每周3场".
                holder.setText(R.id.clubDesc,"成员 "+bson.getString("member_count")+"    每周"+bson.getString("week_movement")+"场");
                holder.getView(R.id.lineView).setVisibility(View.VISIBLE);
                break;

            }
            case 2: {
                // bt holds seconds, and multiplying by 1000 gives the milliseconds Date expects.
                // For example, bt 60 becomes 60000 ms. getLong keeps the product in long
                // arithmetic.
                holder.setText(R.id.textName, format1.format(new Date(bson.getLong("bt") * 1000)));
                holder.setText(R.id.moveName,bson.getString("title"));
                holder.setText(R.id.clubName,bson.getString("club_name"));
                holder.setText(R.id.signupText,"已有 "+bson.getString("current")+" 人报名");
                break;
            }
            case 3: {
                // Positions 1–3 show a medal image in rank1 and hide rank2. Any other position
                // hides rank1 and prints the position itself in rank2, so position 7 shows "7".
                // Each branch sets the visibility of both views, so a row never keeps the form it
                // showed last time.
                if (position == 1) {
                    holder.getView(R.id.rank2).setVisibility(View.GONE);
                    holder.getView(R.id.rank1).setVisibility(View.VISIBLE);
                    ((ImageView) holder.getView(R.id.rank1)).setImageResource(R.drawable.rank_first);
                } else if (position == 2) {
                    holder.getView(R.id.rank2).setVisibility(View.GONE);
                    holder.getView(R.id.rank1).setVisibility(View.VISIBLE);
                    ((ImageView) holder.getView(R.id.rank1)).setImageResource(R.drawable.rank_second);
                } else if (position == 3) {
                    holder.getView(R.id.rank2).setVisibility(View.GONE);
                    holder.getView(R.id.rank1).setVisibility(View.VISIBLE);
                    ((ImageView) holder.getView(R.id.rank1)).setImageResource(R.drawable.rank_third);
                } else {
                    holder.getView(R.id.rank2).setVisibility(View.VISIBLE);
                    holder.getView(R.id.rank1).setVisibility(View.GONE);
                    ((TextView) holder.getView(R.id.rank2)).setText(position + "");
                }
                ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(bson.getString("avatar"),150,150), (ImageView) holder.getView(R.id.header));
                ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(bson.getString("grade_img"),50,50),(ImageView)holder.getView(R.id.dan_grading_image));
                // A getUserSex result of 0 picks the movement_apply_member_wuman drawable; any
                // other result picks movement_apply_member_man.
                if (Constants.getUserSex(bson.getString("sex")) == 0) {
                    ((ImageView) holder.getView(R.id.sex)).setImageResource(R.drawable.movement_apply_member_wuman);
                } else {
                    ((ImageView) holder.getView(R.id.sex)).setImageResource(R.drawable.movement_apply_member_man);
                }
                ((TextView) holder.getView(R.id.level)).setText(bson.getString("lv") + "级");
                ((TextView) holder.getView(R.id.dan_grading)).setText(bson.getString("grade") + "");
                ((TextView) holder.getView(R.id.integral_txt)).setText("积分");
                ((TextView) holder.getView(R.id.integral)).setText(Html.fromHtml("<font color='#0aB090'>" + bson.getString("competitive") + "</font>"));
                ((TextView) holder.getView(R.id.name)).setText(bson.getString("name") + "");
                holder.getView(R.id.user_rank).setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to be below this count. Types 0–4 fit
        // exactly.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        BasicBSONObject bson = (BasicBSONObject) getItem(position);
        int type = 0;
        // A null item, or one without a viewType field, becomes type 0.
        if (bson != null) {
            type = bson.getInt("viewType", 0);
        }
        // Out-of-range values such as -1 or 7 become 4, which keeps the type below
        // getViewTypeCount and selects the fallback layout.
        if (type < 0 || type > 3) {
            type = 4;
        }
        return type;
    }
}
