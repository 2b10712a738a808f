/*
 * Shows person-center menu rows from a BasicBSONList of BasicBSONObject items, where each item's
 * "viewType" picks the layout. Type 0 and unknown types use yuzu_row_no_message_fifth, 1 a menu
 * item, 2 a grading level item with a progress bar, and 3 yuzu_row_no_message_five. getView builds
 * an XViewHolder for that layout and calls convert. convert binds a name, an HTML desc and an
 * optional icon for types 1 and 2, plus a message tip for type 1 and a percentage bar for type 2.
 */
package com.renritor.yuzu.adapter.pcenter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.common.XAdapter;
import com.renritor.yuzu.adapter.common.XViewHolder;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class PersonCenterAdapter extends XAdapter<Object> {


    /**
     * The BasicBSONList is passed to XAdapter as its data list.
     */
    public PersonCenterAdapter(Context context, BasicBSONList bsonObjects) {

        super(context,bsonObjects);
    }

    public int getViewTypeCount() {

        // Stored viewType values must stay within 0 to 3, because ListView keeps one recycle pool
        // per type.
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);

        XViewHolder holder = null;

        switch (viewType){

            case 0:

                holder = new XViewHolder(context,convertView,parent,R.layout.yuzu_row_no_message_fifth,position);
                break;
            case 1:

                holder = new XViewHolder(context,convertView,parent,R.layout.zyl_person_center_item_layout,position);
                break;

            case 2:

                holder = new XViewHolder(context,convertView,parent,R.layout.zyl_person_center_grading_level_item_layout,position);
                break;
            case 3:

                holder = new XViewHolder(context,convertView,parent,R.layout.yuzu_row_no_message_five,position);
                break;

            default:

                holder = new XViewHolder(context,convertView,parent,R.layout.yuzu_row_no_message_fifth,position);
                break;

        }
        convert(holder,position,getItem(position));
        return holder.getConvertView();

    }

    @Override
    public void convert(XViewHolder holder, int position, Object item) {

        int viewType = getItemViewType(position);

        // Types 0 and 3 are spacer rows and bind nothing.
        if(viewType > 0){

            if(viewType == 1){

                BasicBSONObject object = (BasicBSONObject) item;

                holder.setText(R.id.item_name,object.getString("name"));

                // desc is parsed as HTML, so it may carry markup. When desc is missing or empty,
                // the describe view is cleared.
                if(object.containsField("desc") && !TextUtils.isEmpty(object.getString("desc")))
                    holder.setText(R.id.describe, Html.fromHtml(object.getString("desc")));
                else
                    holder.setText(R.id.describe, "");

                final ImageView icon = (ImageView) holder.getView(R.id.item_img);

                // The icon shows only when img exists; img holds an int resource id given to
                // setImageResource.
                icon.setVisibility(object.containsField("img")?View.VISIBLE:View.GONE);

                if(object.containsField("img")){

                    icon.setImageResource(object.getInt("img"));
                }

                // mark defaults to false, so an item without it hides the tip; visibility is set
                // on every bind, so recycled rows don't keep an old tip.
                holder.getView(R.id.message_tip_view).setVisibility(object.getBoolean("mark",false)?View.VISIBLE:View.GONE);

            }else if(viewType == 2){


                BasicBSONObject object = (BasicBSONObject) item;

                holder.setText(R.id.item_name,object.getString("name"));

                // Same desc rule as type 1: parsed as HTML, and cleared when missing or empty.
                if(object.containsField("desc") && !TextUtils.isEmpty(object.getString("desc")))
                    holder.setText(R.id.describe, Html.fromHtml(object.getString("desc")));
                else
                    holder.setText(R.id.describe, "");

                final ImageView icon = (ImageView) holder.getView(R.id.item_img);

                icon.setVisibility(object.containsField("img")?View.VISIBLE:View.GONE);

                if(object.containsField("img")){

                    icon.setImageResource(object.getInt("img"));
                }

                // Without a percentage field the bar is left at the progress it already shows.
                if(object.containsField("percentage")) {

                    ((ProgressBar)holder.getView(R.id.competitive_percentage)).setProgress(object.getInt("percentage",0));
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        // A null item, or one without viewType, counts as type 0; items must be BasicBSONObject or
        // null, or the cast throws.
        BasicBSONObject ob = (BasicBSONObject) getItem(position);
        return ob == null ? 0 : ob.getInt("viewType",0);
    }

}
