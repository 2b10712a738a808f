package com.renritor.yuzu.adapter.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the RecyclerView adapters: holds the rows in list and an inflater for the subclass's
 * holders.
 */
public abstract class BaseRecyleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected LayoutInflater inflater;
    protected ArrayList<T> list = new ArrayList<>();

    public BaseRecyleAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * clear true replaces the rows with data; false appends data after them.
     */
    public void addDataList(List<T> data, boolean clear) {
        if (clear) {
            list.clear();
        }
        if (data != null) {
            list.addAll(data);
        }
    }

    /**
     * Puts one row first; clear true drops the other rows.
     */
    public void addDataTop(T item, boolean clear) {
        if (clear) {
            list.clear();
        }
        list.add(0, item);
    }

    /**
     * Adds one row at the end; clear true drops the other rows first.
     */
    public void appendData(T item, boolean clear) {
        if (clear) {
            list.clear();
        }
        list.add(item);
    }

    public ArrayList<T> getAdapterData() {
        return list;
    }

    public int getListSize() {
        return list.size();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
