/*
 * Binds ClubInfoBean rows into one of two list-row layouts chosen by the type field. Type 1 builds
 * a compact row with address, average and weekly session count. Type 0 builds a detailed row with
 * activity and strength labels, medal counts, a highlighted weekday strip and a year badge.
 * getView inflates a row and caches its view lookups in a ViewHolder only when no convertView is
 * offered, then fills the holder from the bean at that position, and both layouts end by loading
 * the club logo. setType has to be called before rows are first built, because a holder only holds
 * the views of the layout it was created with.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubInfoBean;
import com.renritor.yuzu.util.ImageLoadUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.bson.types.BasicBSONList;

public class ClubInfoItemAdapter extends MBaseAdapter {

    /**
     * Taken from the activity in the constructor and used for every row inflation.
     */
    LayoutInflater inflater = null;
    /**
     * Backing data read directly by getCount, getItem and getView, so it must be non-null before
     * the list asks for rows.
     */
    private ArrayList<ClubInfoBean> list = null;

    /**
     * Layout selector read in getView: 1 picks the compact layout and 0 the detailed one; it is 0
     * until setType is called.
     */
    int type;

    /**
     * Held for the ContextCompat colour lookups of the year badge.
     */
    private Activity activity;

    public ClubInfoItemAdapter(Activity context,
                               ArrayList<ClubInfoBean> list) {
        this.list = list;
        this.inflater = context.getLayoutInflater();
        this.activity = context;
    }

    /**
     * Swaps the list reference only; nothing here notifies observers, so the caller has to refresh
     * the list for the new data to appear.
     */
    public void resetDataSource(ArrayList<ClubInfoBean> list){
        this.list = list;
    }

    public ArrayList<ClubInfoBean> getDataList(){
        return this.list;
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    /**
     * Every row reports id 0, so ids do not tell rows apart.
     */
    @Override
    public long getItemId(int position) {

        return 0;
    }

    /**
     * Changing the type after rows exist mixes layouts: a recycled convertView keeps the holder of
     * the layout it was built for, while the binding below reads only the fields of the current
     * type.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public View getView(final int position,
                        View convertView,
                        ViewGroup parent) {
        ViewHolder holder = null;
        // Views are looked up once per inflated row and cached on the tag, so scrolling reuses
        // them instead of calling findViewById again.
        if (convertView == null) {
            holder = new ViewHolder();
            if (type == 1) {
                convertView = inflater.inflate(
                        R.layout.yuzu_clubnearbylistitem, null);

                holder.message_text = (TextView) convertView
                        .findViewById(R.id.message_view);
                holder.adrress_view = (TextView) convertView
                        .findViewById(R.id.adrress_view);
                holder.person_number = (TextView) convertView
                        .findViewById(R.id.person_number);

                holder.person_av = (TextView) convertView
                        .findViewById(R.id.person_av);

                holder.movement_time = (TextView) convertView
                        .findViewById(R.id.movement_time);


                // The logo view is looked up in both layouts because the image load at the end of
                // getView runs for either type.
                holder.club_logo_view = convertView.findViewById(R.id.club_logo_view);

            } else if (type == 0) {
                convertView = inflater.inflate(
                        R.layout.zyl_nearby_club_item, null);
                holder.message_text = (TextView) convertView
                        .findViewById(R.id.message_text);
                holder.distance = (TextView) convertView
                        .findViewById(R.id.distance);
                holder.person_number = (TextView) convertView
                        .findViewById(R.id.person_number);
                holder.level = convertView.findViewById(R.id.level);
                holder.activity = convertView.findViewById(R.id.activity);
                holder.movement = convertView.findViewById(R.id.movement);
                holder.diamond = convertView.findViewById(R.id.diamond);
                holder.metals = convertView.findViewById(R.id.metals);
                holder.silver = convertView.findViewById(R.id.silver);
                holder.copper = convertView.findViewById(R.id.copper);
                holder.week_content = convertView.findViewById(R.id.week_content);
                holder.space = convertView.findViewById(R.id.space);
                holder.club_logo_view = convertView.findViewById(R.id.club_logo_view);
                holder.mainMovementListYearLatout = convertView.findViewById(R.id.main_movement_list_year_latout);
                holder.mainMovementListYearIcon = convertView.findViewById(R.id.main_movement_list_year_icon);
                holder.mainMovementListYearText = convertView.findViewById(R.id.main_movement_list_year_text);

            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ClubInfoBean bean = list.get(position);

        if (type == 1) {
            // Compact row counts get unit suffixes, e.g. personnumber 12 becomes "12人" and movenum
            // 3 becomes "每周3场".
            holder.person_number.setText(bean.getPersonnumber() + "人");
            holder.message_text.setText(bean.getTitle() + "\n");
            // An address that is null or only whitespace falls back to the placeholder text
            // instead of leaving the field empty.
            if (bean.getAddress() != null
                    && bean.getAddress().trim().length() >= 1) {
                holder.adrress_view.setText("" + bean.getAddress());
            } else {
                holder.adrress_view.setText("暂无");
            }
            holder.person_av.setText(bean.getPerson_av() + "（平均）");
            holder.movement_time.setText("每周" + bean.getMovenum() + "场");
        } else if (type == 0) {
            holder.person_number.setText(bean.getPersonnumber() + "");
            holder.message_text.setText(bean.getTitle());
            // Html.fromHtml colours only the number inside the font tag while the label keeps the
            // default colour, e.g. a join count of 5 shows the label followed by a green 5.
            holder.activity.setText(Html.fromHtml("活跃度  <font color='#1CB195'>" + bean.getJoin_num() + "</font>"));
            holder.level.setText(Html.fromHtml("战斗力  <font color='#1CB195'>" + bean.getCompetitive() + "</font>"));
            holder.distance.setText(bean.getShow_distance());
            holder.diamond.setText(bean.getMember_diamond() + "");
            holder.metals.setText(bean.getMember_gold() + "");
            holder.silver.setText(bean.getMember_silver() + "");
            holder.copper.setText(bean.getMember_bronze() + "");
            // The spacer shows only above the first row; because rows are recycled it must be
            // hidden explicitly on every other position.
            if (position == 0) {
                holder.space.setVisibility(View.VISIBLE);
            } else {
                holder.space.setVisibility(View.GONE);
            }
            // A missing week list is replaced by an empty BSON list, so showWeek still resets
            // every day cell to unselected.
            showWeek(holder.week_content, bean.getWeek_list() == null ? new BasicBSONList() : bean.getWeek_list());

            // A year count of zero or less hides the badge; a positive count picks an icon, a text
            // and a colour band.
            if (bean.getClub_in_year() > 0) {
                // Counts 1 to 14 each have their own icon; any count above 14 falls to default and
                // shares the last icon, e.g. 20 uses the 15 icon.
                switch (bean.getClub_in_year()) {
                    case 1:
                        holder.mainMovementListYearIcon.setImageResource(R.drawable.icon_years_title_1);
                        break;
                    case 2:
                        holder.mainMovementListYearIcon.setImageResource(R.drawable.icon_years_title_2);
                        break;
                    case 3:
                        holder.mainMovementListYearIcon.setImageResource(R.drawable.icon_years_title_3);
                        break;
                    case 4:
                        holder.mainMovementListYearIcon.setImageResource(R.drawable.icon_years_title_4);
                        break;
                    case 5:
                        holder.mainMovementListYearIcon.setImageResource(R.drawable.icon_years_title_5);
                        break;
                    case 6:
                        holder.mainMovementListYearIcon.setImageResource(R.drawable.icon_years_title_6);
                        break;
                    case 7:
                        holder.mainMovementListYearIcon.setImageResource(R.drawable.icon_years_title_7);
                        break;
                    case 8:
                        holder.mainMovementListYearIcon.setImageResource(R.drawable.icon_years_title_8);
                        break;
                    case 9:
                        holder.mainMovementListYearIcon.setImageResource(R.drawable.icon_years_title_9);
                        break;
                    case 10:
                        holder.mainMovementListYearIcon.setImageResource(R.drawable.icon_years_title_10);
                        break;
                    case 11:
                        holder.mainMovementListYearIcon.setImageResource(R.drawable.icon_years_title_11);
                        break;
                    case 12:
                        holder.mainMovementListYearIcon.setImageResource(R.drawable.icon_years_title_12);
                        break;
                    case 13:
                        holder.mainMovementListYearIcon.setImageResource(R.drawable.icon_years_title_13);
                        break;
                    case 14:
                        holder.mainMovementListYearIcon.setImageResource(R.drawable.icon_years_title_14);
                        break;
                    default:
                        holder.mainMovementListYearIcon.setImageResource(R.drawable.icon_years_title_15);
                        break;
                }

                // The text embeds the raw count, so a count of 20 reads "收录20年" even though its
                // icon is the shared one.
                holder.mainMovementListYearText.setText("收录"+bean.getClub_in_year()+"年");

                holder.mainMovementListYearLatout.setVisibility(View.VISIBLE);
                //判断等级
                if (bean.getClub_in_year() <= 3) {
                    // Colour bands run 1–3, 4–6, 7–9 and 10 or more; e.g. a count of 5 takes the
                    // second band's card background and text colour.
                    holder.mainMovementListYearLatout.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.color_club_year_1));
                    holder.mainMovementListYearText.setTextColor(ContextCompat.getColor(activity, R.color.color_club_year_text_1));
                } else if (bean.getClub_in_year() <= 6) {
                    holder.mainMovementListYearLatout.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.color_club_year_4));
                    holder.mainMovementListYearText.setTextColor(ContextCompat.getColor(activity, R.color.color_club_year_text_4));
                } else if (bean.getClub_in_year() <= 9) {
                    holder.mainMovementListYearLatout.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.color_club_year_6));
                    holder.mainMovementListYearText.setTextColor(ContextCompat.getColor(activity, R.color.color_club_year_text_6));
                } else {
                    holder.mainMovementListYearLatout.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.color_club_year_10));
                    holder.mainMovementListYearText.setTextColor(ContextCompat.getColor(activity, R.color.color_club_year_text_10));
                }

            } else {
                // Hidden explicitly so a recycled row that showed a badge does not keep it.
                holder.mainMovementListYearLatout.setVisibility(View.GONE);
            }

        }

        // Runs for both layouts, so a recycled row always has its logo replaced with this club's
        // image.
        ImageLoadUtils.loadImage(bean.getClub_img(), holder.club_logo_view);

        return convertView;
    }

    /**
     * 显示本周的活动日期
     */
    private void showWeek(LinearLayout week_content, BasicBSONList week_list) {
        // Walks every child and skips non-TextView ones, first clearing selection and fake bold so
        // a recycled strip keeps no highlight from a previous club.
        for (int i = 0; i < week_content.getChildCount(); i++) {
            if (week_content.getChildAt(i) instanceof TextView) {
                TextView temp = (TextView) week_content.getChildAt(i);
                temp.setSelected(false);
                temp.getPaint().setFakeBoldText(false);
                // Each value is parsed from its string form, so a non-numeric element throws
                // NumberFormatException; the inner loop stops at the first match.
                for (Object n : week_list) {
                    // With integer division a value matches child i when value - 1 equals i - i/2:
                    // child 0 matches 1, child 2 matches 2, child 4 matches 3, while odd children
                    // 1 and 3 would match 2 and 3.
                    if (Integer.parseInt("" + n) - 1 == (i - i / 2)) {
                        // A matching day cell is made both bold and selected.
                        temp.getPaint().setFakeBoldText(true);
                        temp.setSelected(true);

                        break;
                    }
                }
            }
        }

    }

    /**
     * Caches the views of one inflated row. Only the fields of the layout that built it are set:
     * message_text, person_number and club_logo_view in both, the address, average and session
     * views for type 1, and the remaining fields for type 0.
     */
    class ViewHolder {
        TextView message_text;
        TextView adrress_view;
        TextView person_number;
        TextView person_av, movement_time;


        ImageView club_logo_view;

        TextView level;
        TextView activity;
        TextView distance;
        TextView movement;


        LinearLayout week_content;
        TextView diamond, metals, silver, copper;
        View space;

        /**
         * 俱乐部年份收入等级
         */
        CardView mainMovementListYearLatout;
        /**
         * Icon and text inside the year badge card, rewritten on every bind whose count is
         * positive.
         */
        ImageView mainMovementListYearIcon;
        TextView mainMovementListYearText;
    }

}
