/*
 * Renders a mixed list of BSON objects whose "viewType" field picks one of four row layouts, with
 * a fallback layout for any other value. getItemViewType reads that field. getView picks the
 * layout through XViewHolder and then calls convert, which fills the row by the same type. Types 1
 * and 2 show "name", and type 4 shows "city". Type 3 lays out up to three names from an "nList"
 * array. Taps on type-3 names go to a listener registered through setCustomAdapterButtonListener,
 * and the rotate animation is fully configured in the constructor.
 */
package com.renritor.yuzu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.common.XAdapter;
import com.renritor.yuzu.adapter.common.XViewHolder;

import java.util.List;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CityCheckedAdapter extends XAdapter<Object> {
    private RotateAnimation rotateAnimation = null;
    /**
     * Stays null until a listener is set, and taps on names are ignored while it is null.
     */
    private CustomAdapterButtonListener xCustomAdapterButtonListener = null;

    public CityCheckedAdapter(Context cxt, List<Object> data) {
        super(cxt, data);
        // Turns from 0 to 360 degrees, pivoting on the view's own centre (0.5, 0.5 relative to
        // itself).
        rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // A repeat count of 1 plays the turn twice in all, which is 2000 ms with the 1000 ms
        // duration.
        rotateAnimation.setRepeatCount(1);
        // fillAfter keeps the final rotation applied after the animation ends.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(1000);
    }

    /**
     * onTextClick receives the TextView that was tapped and carries no row position.
     */
    public interface CustomAdapterButtonListener {
        void onClick(View view, int position);

        void onTextClick(TextView view);
    }

    public void setCustomAdapterButtonListener(CustomAdapterButtonListener xCustomAdapterButtonListener) {
        this.xCustomAdapterButtonListener = xCustomAdapterButtonListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        XViewHolder holder = null;
        // The layout must match getItemViewType, because the list only hands back a recycled
        // convertView of the same type; a viewType of 0 gets the fallback layout.
        switch (getItemViewType(position)) {
            case 1:
                holder = new XViewHolder(context, convertView, parent,
                        R.layout.zyl_citychecked_baselayout1, position);
                break;
            case 2:
                holder = new XViewHolder(context, convertView, parent,
                        R.layout.zyl_citychecked_baselayout2, position);
                break;
            case 3:
                holder = new XViewHolder(context, convertView, parent,
                        R.layout.zyl_citychecked_baselayout3, position);
                break;
            case 4:
                holder = new XViewHolder(context, convertView, parent,
                        R.layout.zyl_citychecked_baselayout4, position);
                break;
            default:
                holder = new XViewHolder(context, convertView, parent,
                        R.layout.yuzu_row_no_message_five, position);
                break;
        }
        // convert derives the type again from the same item, so it fills the views of the layout
        // chosen above.
        convert(holder, position, getItem(position));
        return holder.getConvertView();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void convert(XViewHolder holder, int position, final Object item) {
        int type = getItemViewType(position);
        // Every item is assumed to be a BasicBSONObject, and this is the same object that is
        // passed in as item.
        BasicBSONObject baw = (BasicBSONObject) getItem(position);
        switch (type) {
            case 1:
                holder.setText(R.id.name, baw.getString("name"));
                break;
            case 2:
                holder.setText(R.id.name, baw.getString("name"));
                break;
            case 3:

                // A missing "nList" makes arrlist null, and size() then throws
                // NullPointerException. A list of any size other than 1 to 3 matches no branch, so
                // visibility and text stay as earlier binds of this view left them.
                BasicBSONList arrlist = (BasicBSONList) baw.get("nList");
                // Each branch sets all five views so a reused row shows nothing stale; for
                // example, two names show name1, lineView1 and name2, and hide lineView2 and
                // name3.
                if (arrlist.size() == 1) {
                    holder.getView(R.id.lineView1).setVisibility(View.GONE);
                    holder.getView(R.id.lineView2).setVisibility(View.GONE);
                    holder.getView(R.id.name2).setVisibility(View.GONE);
                    holder.getView(R.id.name3).setVisibility(View.GONE);
                    holder.getView(R.id.name1).setVisibility(View.VISIBLE);
                    holder.setText(R.id.name1, arrlist.get(0) + "");
                } else if (arrlist.size() == 2) {
                    holder.getView(R.id.lineView1).setVisibility(View.VISIBLE);
                    holder.getView(R.id.lineView2).setVisibility(View.GONE);
                    holder.getView(R.id.name2).setVisibility(View.VISIBLE);
                    holder.getView(R.id.name3).setVisibility(View.GONE);
                    holder.getView(R.id.name1).setVisibility(View.VISIBLE);
                    holder.setText(R.id.name1, arrlist.get(0) + "");
                    holder.setText(R.id.name2, arrlist.get(1) + "");
                } else if (arrlist.size() == 3) {
                    holder.getView(R.id.lineView1).setVisibility(View.VISIBLE);
                    holder.getView(R.id.lineView2).setVisibility(View.VISIBLE);
                    holder.getView(R.id.name2).setVisibility(View.VISIBLE);
                    holder.getView(R.id.name3).setVisibility(View.VISIBLE);
                    holder.getView(R.id.name1).setVisibility(View.VISIBLE);
                    holder.setText(R.id.name1, arrlist.get(0) + "");
                    holder.setText(R.id.name2, arrlist.get(1) + "");
                    holder.setText(R.id.name3, arrlist.get(2) + "");
                }
                //名字点击回调函数
                holder.getView(R.id.name1).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The field is checked when the tap happens, so a listener set after
                        // binding still receives taps.
                        if (xCustomAdapterButtonListener != null) {

                            xCustomAdapterButtonListener.onTextClick((TextView) v);
                        }
                    }
                });


                // Forwards the tap exactly as name1 does; all three names report only through
                // onTextClick, told apart by the view passed in.
                holder.getView(R.id.name2).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (xCustomAdapterButtonListener != null) {

                            xCustomAdapterButtonListener.onTextClick((TextView) v);
                        }
                    }
                });

                holder.getView(R.id.name3).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (xCustomAdapterButtonListener != null) {

                            xCustomAdapterButtonListener.onTextClick((TextView) v);
                        }
                    }
                });


                break;
            case 4:
                // Type 4 reads the "city" key instead of "name".
                holder.setText(R.id.name, baw.getString("city"));
                break;
            // The fallback layout, used for type 0, is shown without any data bound to it.
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null item, or an object without viewType, gives type 0; an item that is not a
        // BasicBSONObject throws ClassCastException.
        BasicBSONObject object = (BasicBSONObject) getItem(position);
        if (object != null) {
            return object.getInt("viewType", 0);
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Five types, 0 through 4, one for each case that getView handles.
        return 5;
    }

}
