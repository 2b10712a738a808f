/*
 * Lists a user's posts from BasicBSONObject items. A "viewType" of 1 shows a post row with its
 * title and a line joining the ct and rt fields after fixed labels, while 0 and any other value
 * show the yuzu_row_no_message_five row. getView makes an XViewHolder for the layout and calls
 * convert, which binds only type 1.
 */
package com.renritor.yuzu.adapter.pcenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.common.XAdapter;
import com.renritor.yuzu.adapter.common.XViewHolder;

import java.util.List;

import org.bson.BasicBSONObject;

public class MyTalkListAdapter extends XAdapter<Object> {

    public MyTalkListAdapter(Context context, List<Object> mDatas) {

        super(context, mDatas);
    }


    public int getViewTypeCount() {

        // Covers types 0 and 1; a stored viewType outside that range must not occur, since
        // ListView indexes its recycler by it.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);

        XViewHolder holder = null;

        switch (viewType) {

            case 0:

                holder = new XViewHolder(context, convertView, parent, R.layout.yuzu_row_no_message_five, position);
                break;
            case 1:

                holder = new XViewHolder(context, convertView, parent, R.layout.zyl_personcenter_mytalklist_item_layout, position);
                break;

            default:

                holder = new XViewHolder(context, convertView, parent, R.layout.yuzu_row_no_message_five, position);
                break;

        }
        convert(holder, position, getItem(position));
        return holder.getConvertView();

    }

    @Override
    public void convert(XViewHolder holder, int position, Object item) {

        int viewType = getItemViewType(position);

        // Every item must be a BasicBSONObject or null, or this cast throws.
        BasicBSONObject object = (BasicBSONObject) getItem(position);

        if (viewType == 1) {

            // ct and rt fill one line between fixed labels; for example, ct "a" and rt "b" give
            // 发帖时间：a，最后回复：b.
            holder.setText(R.id.timeText, "发帖时间：" + object.getString("ct") + "，最后回复：" + object.getString("rt"));

            holder.setText(R.id.titleText, object.getString("title"));

        }
    }

    public int getItemViewType(int position) {

        BasicBSONObject ob = (BasicBSONObject) getItem(position);
        // A null item, or one without viewType, counts as type 0.
        return ob == null ? 0 : ob.getInt("viewType", 0);
    }
}
