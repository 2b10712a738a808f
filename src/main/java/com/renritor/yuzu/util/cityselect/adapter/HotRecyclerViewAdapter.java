/*
 * RecyclerView adapter that shows one city name per row from a list of CityInfoModel, using the
 * item_layout_hot_city layout. Tapping a row's text passes that row's city to the listener given
 * through setItemClickListener. The adapter keeps the list it is given rather than a copy of it.
 */
package com.renritor.yuzu.util.cityselect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.cityselect.callback.OnItemClickListener;
import com.renritor.yuzu.util.cityselect.model.CityInfoModel;

import java.util.List;

/**
 * 热门城市Adapter
 */
public class HotRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    /**
     * May be null; getItemCount then reports zero, so onBindViewHolder is never asked for a row.
     */
    private List<CityInfoModel> mDatas;

    private OnItemClickListener itemClickListener;

    public HotRecyclerViewAdapter(Context context, List<CityInfoModel> list) {
        mDatas = list;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_layout_hot_city, parent, false);
        return new NormalHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CityInfoModel city = mDatas.get(position);
        // The cast holds because onCreateViewHolder only ever creates NormalHolder.
        NormalHolder viewHolder = (NormalHolder) holder;
        viewHolder.tv_city.setText(city.getCityName());

        // A fresh click listener is attached on every bind, replacing the one from the holder's
        // previous row.
        viewHolder.tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so a listener set after the rows are bound still receives
                // clicks, and without one a tap does nothing.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(mDatas.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null-safe count: a null list shows an empty list rather than failing.
        return mDatas != null ? mDatas.size() : 0;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class NormalHolder extends RecyclerView.ViewHolder {
        TextView tv_city;

        public NormalHolder(View itemView) {
            super(itemView);
            tv_city = (TextView) itemView.findViewById(R.id.tv_city);
        }
    }

}
