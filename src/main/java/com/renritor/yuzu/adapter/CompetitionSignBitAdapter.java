/*
 * Binds a list of BSON objects to list rows of two kinds. An object without a "tlist" field fills
 * one numbered slot, and an object with "tlist" fills two slots side by side from that list's two
 * entries. Every slot goes through birthItemView, which puts up to two participants into a left
 * view and a right view through showSingleItem. setEditable and setCompetitionType are read on
 * each getView call, so they change rows only when those rows are bound again. Slot taps go to the
 * inherited mBaseAdapterListener with the slot's parsed "position" field, its view and its object.
 */
package com.renritor.yuzu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CompetitionSignBitAdapter extends MBaseAdapter {

    Context context;

    LayoutInflater inflater;

    /**
     * Rows are read straight from this list on every call, so changes to it show only after the
     * rows are bound again.
     */
    ArrayList<BasicBSONObject> list;

    // 是否可编辑
    private boolean isEditable = false;
    /**
     * Type 0 shows the "lunkong" label in view mode and a visible divider. Any other value hides
     * that label and makes the divider invisible.
     */
    private int competitonType = 0;


    public CompetitionSignBitAdapter(Context context,
                                     ArrayList<BasicBSONObject> list) {
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only stored here; the checkboxes follow it at the next getView call.
     */
    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public void setCompetitionType(int type) {
        competitonType = type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Any object carrying a "tlist" field is a paired row (type 1), and everything else is a
     * single slot (type 0). This matches the two types declared in getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        BasicBSONObject object = list.get(position);

        if (object.containsField("tlist"))
            return 1;
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        int type = getItemViewType(position);
        // A recycled view always comes from a row of the same type, so only the holder fields for
        // that type are filled; the other type's fields stay null.
        if (convertView == null) {
            holder = new ViewHolder();

            if (type == 0) {
                convertView = inflater.inflate(
                        R.layout.zyl_competition_signbit_item_layout2, null);

                holder.item_layout = (LinearLayout) convertView
                        .findViewById(R.id.item_layout);
                holder.xNumText = (TextView) convertView
                        .findViewById(R.id.xNumText);
                holder.item_lunkong_textview = (TextView) convertView
                        .findViewById(R.id.item_lunkong_textview);
                holder.item_check_view = (CheckBox) convertView
                        .findViewById(R.id.item_check_view);

                holder.leftView = convertView.findViewById(R.id.leftView);
                holder.rightView = convertView.findViewById(R.id.rightView);
                holder.lineView = (ImageView) convertView
                        .findViewById(R.id.lineView);
            } else {
                convertView = inflater.inflate(
                        R.layout.zyl_competition_signbit_item_layout, null);

                holder.item_one_layout = convertView
                        .findViewById(R.id.item_one_layout);

                holder.item_two_layout = convertView
                        .findViewById(R.id.item_two_layout);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BasicBSONObject item = list.get(position);

        // Everything below is set again on every bind, because a recycled view still carries the
        // previous row's text, visibility and check state.
        if (type == 0) {

            holder.xNumText.setText(getPosition(item) + "");

            birthItemView(item, holder.leftView, holder.rightView);

            if (competitonType == 0) {
                if (isEditable) {
                    // 编辑模式
                    holder.item_check_view.setVisibility(View.VISIBLE);
                    holder.item_lunkong_textview.setVisibility(View.GONE);
                } else {
                    // 查看模式
                    holder.item_check_view.setVisibility(View.GONE);
                    holder.item_lunkong_textview.setVisibility(View.VISIBLE);
                }
                holder.lineView.setVisibility(View.VISIBLE);
            } else {
                holder.item_check_view.setVisibility(isEditable ? View.VISIBLE
                        : View.GONE);
                holder.item_lunkong_textview.setVisibility(View.GONE);
                // INVISIBLE, unlike GONE, keeps the divider's space in the layout.
                holder.lineView.setVisibility(View.INVISIBLE);
            }
            // An anonymous listener can only capture final locals, so the layout is copied here
            // and handed to the callback as the tapped view.
            final View mView = holder.item_layout;
            // A missing "selected" field reads as unchecked.
            holder.item_check_view
                    .setChecked(item.getBoolean("selected", false));
            // The callback gets the parsed "position" field rather than the adapter position,
            // along with the tapped layout and the row object.
            holder.item_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mBaseAdapterListener != null) {
                        mBaseAdapterListener.onItemOnclick(
                                Constants.getRealInt(item.getString("position")), mView,
                                item);
                    }
                }
            });
        } else if (type == 1) {

            // Only a "tlist" of exactly two entries is shown. Any other size leaves b1 and b2
            // null, so both slots are hidden.
            BasicBSONList blist = (BasicBSONList) item.get("tlist");

            BasicBSONObject b1 = null;
            BasicBSONObject b2 = null;

            if (blist.size() == 2) {
                b1 = (BasicBSONObject) blist.get(0);
                b2 = (BasicBSONObject) blist.get(1);
            }

            showSingleItemType2(b1, holder.item_one_layout);
            showSingleItemType2(b2, holder.item_two_layout);
        }

        return convertView;
    }

    /**
     * Turns the zero-based field into a one-based label. For example, if Constants.getRealInt
     * turns the string "4" into 4, the label reads 5.
     */
    private int getPosition(BasicBSONObject item) {
        return Constants.getRealInt(item.getString("position")) + 1;
    }

    /**
     * Shows one participant's avatar and name in the given view, or hides the view when the object
     * is null. The view must contain headView and xName children.
     */
    private void showSingleItem(final BasicBSONObject item1, View view1) {
        if (item1 != null) {
            view1.setVisibility(View.VISIBLE);
            final CircleImageView headView = (CircleImageView) view1
                    .findViewById(R.id.headView);
            TextView xName = (TextView) view1.findViewById(R.id.xName);

            Constants.getUserSex(item1.getString("sex"));

            ImageLoadUtils.loadImage(item1.getString("avatar"), headView);

            xName.setText(item1.getString("name"));
        } else {
            view1.setVisibility(View.GONE);
        }
    }

    /**
     * Fills one half of a paired row much like a single row: a number label, a checkbox driven by
     * edit mode and the stored selection, a tap listener, then its own participant pair. Unlike
     * type 0 rows, it does not check the competition type. A null object hides this half.
     */
    private void showSingleItemType2(final BasicBSONObject item1, final View view1) {
        if (item1 != null) {
            view1.setVisibility(View.VISIBLE);

            View leftView = view1.findViewById(R.id.leftView);
            View rightView = view1.findViewById(R.id.rightView);

            TextView xNum = (TextView) view1.findViewById(R.id.xNumText);

            xNum.setText(getPosition(item1) + "");

            final CheckBox item_check_view = (CheckBox) view1
                    .findViewById(R.id.item_check_view);

            item_check_view.setVisibility(isEditable ? View.VISIBLE
                    : View.GONE);

            item_check_view.setChecked(item1.getBoolean("selected", false));

            view1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mBaseAdapterListener != null) {
                        mBaseAdapterListener.onItemOnclick(
                                Constants.getRealInt(item1.getString("position")), view1,
                                item1);
                    }
                }
            });

            birthItemView(item1, leftView, rightView);

        } else {
            view1.setVisibility(View.GONE);
        }
    }

    // Without a "join" list the object itself is shown on the left
    private void birthItemView(BasicBSONObject object, View v1, View v2) {

        BasicBSONObject b1 = object;
        BasicBSONObject b2 = null;

        // Worked cases: a "join" list of three entries shows entries 0 and 1; one entry shows it
        // on the left and hides the right; an empty list hides both; no "join" field shows the
        // object itself on the left and hides the right.
        if (object.containsField("join")) {
            BasicBSONList blist = (BasicBSONList) object.get("join");

            if (blist.size() >= 2) {
                b1 = (BasicBSONObject) blist.get(0);
                b2 = (BasicBSONObject) blist.get(1);
            } else {
                if (blist.size() > 0) {
                    b1 = (BasicBSONObject) blist.get(0);
                    b2 = null;
                } else {
                    b1 = null;
                }
            }
        }

        showSingleItem(b1, v1);
        showSingleItem(b2, v2);
    }

    /**
     * Type 0 rows fill the views from item_layout through lineView. Type 1 rows fill only
     * item_one_layout and item_two_layout.
     */
    class ViewHolder {
        LinearLayout item_layout; // 外层item布局

        CheckBox item_check_view; // 选择框
        TextView xNumText; // 序号
        TextView item_lunkong_textview;
        View leftView, rightView;
        ImageView lineView;

        View item_one_layout;
        View item_two_layout;
    }

    /**
     * Must stay in step with getItemViewType, which returns only 0 or 1.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

}
