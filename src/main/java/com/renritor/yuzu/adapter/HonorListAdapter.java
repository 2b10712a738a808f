/*
 * Fills one caller-chosen layout per honour record in a BSON list. The icon is requested at
 * 100×100 through getAliLink, and the count is shown with an "x" prefix.
 */
package com.renritor.yuzu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.common.XAdapter;
import com.renritor.yuzu.adapter.common.XViewHolder;
import com.renritor.yuzu.util.ImageLoadUtils;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class HonorListAdapter extends XAdapter<Object>  {
    public HonorListAdapter(Context context, int layoutResid, BasicBSONList data) {
        super(context, layoutResid, data);
    }

    @Override
    public void convert(XViewHolder holder, int position, Object item) {
        BasicBSONObject bson=(BasicBSONObject) item;
        ImageView imageView = (ImageView) holder.getView(R.id.horImg);
        ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(bson.getString("icon"),100,100),imageView);
        holder.setText(R.id.horName,bson.getString("name"));
        holder.setText(R.id.horDesc,"x"+bson.getString("number"));
        // The divider shows on every row except the last. With five items, position 4 hides it.
        holder.getView(R.id.liveView).setVisibility(position!=getCount()-1?View.VISIBLE:View.GONE);
    }
}
