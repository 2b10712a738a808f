/*
 * Serves list rows from either a List or an array, chosen once by the constructor, and hands each
 * row to the subclass's convert through a new XViewHolder. Filtering swaps the working data for
 * whatever a registered XAdapterFilterListener returns. The constructor's source is kept so
 * recoveryOrginalState can put it back. getCount and getItem read whichever working source the
 * mode selects, so both change together after a filter or a restore. A loading flag, a view-type
 * value and an item click listener are held here for subclasses to use.
 */
package com.renritor.yuzu.adapter.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;

import java.util.List;

public abstract class XAdapter<T> extends BaseAdapter {

    private static final int DATA_TYPE_LIST = 0;
    private static final int DATA_TYPE_ARRAY = 1;
    public Context context;
    private List<T> dataList = null;
    private T[] dataArray = null;
    private int layoutId = -1;
    private boolean isLoadIng = true;
    /**
     * Fixed by the constructor and never changed. Every data access branches on it, so the List
     * fields stay null in array mode and the array fields stay null in list mode.
     */
    private int DATA_TYPE = DATA_TYPE_LIST;
    /**
     * Holds the constructor's source while filtering replaces dataList or dataArray.
     */
    private List<T> orginalList = null;
    private T[] orginalArray = null;
    private XAdapterFilterListener _XAdapterFilterListener = null;
    private DataFilter xDataFilter = null;
    protected XAdapterItemOnClickListener mXAdapterItemOnClickListener = null;
    protected int adapterType = 0;

    public XAdapter(Context context, int layoutId, List<T> list) {
        this.context = context;
        dataList = list;
        orginalList = list;
        this.layoutId = layoutId;
        DATA_TYPE = DATA_TYPE_LIST;
    }

    public XAdapter(Context context, int layoutId, T[] arr) {
        this.context = context;
        dataArray = arr;
        orginalArray = arr;
        this.layoutId = layoutId;
        DATA_TYPE = DATA_TYPE_ARRAY;
    }

    /**
     * These two constructors leave layoutId at -1, which the base getView would pass to the
     * inflater, so subclasses built with them supply their own getView.
     */
    public XAdapter(Context context, List<T> list) {
        this.context = context;
        dataList = list;
        orginalList = list;
        DATA_TYPE = DATA_TYPE_LIST;
    }

    public XAdapter(Context context, T[] arr) {
        this.context = context;
        dataArray = arr;
        orginalArray = arr;
        DATA_TYPE = DATA_TYPE_ARRAY;
    }

    @Override
    public int getCount() {
        // The working source must be non-null; a null list or array fails here.
        int count = 0;
        if (DATA_TYPE == DATA_TYPE_LIST) {
            count = dataList.size();
        } else if (DATA_TYPE == DATA_TYPE_ARRAY) {
            count = dataArray.length;
        }
        return count;
    }

    @Override
    public T getItem(int position) {
        T t = null;
        if (DATA_TYPE == DATA_TYPE_LIST) {
            t = dataList.get(position);
        } else if (DATA_TYPE == DATA_TYPE_ARRAY) {
            t = dataArray[position];
        }
        return t;
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so ids shift whenever filtering changes the working data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder, and so a newly inflated row, is made on every call before the subclass
        // fills it through convert.
        XViewHolder holder = new XViewHolder(context, convertView, parent,
                layoutId, position);
        convert(holder, position, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(XViewHolder holder, int position, T t);

    public void setAdapterViewType(int viewType) {
        adapterType = viewType;
    }

    public void recoveryOrginalState() {
        if (DATA_TYPE == DATA_TYPE_LIST) {
            dataList = orginalList;
        } else if (DATA_TYPE == DATA_TYPE_ARRAY) {
            dataArray = orginalArray;
        }
        notifyDataSetChanged();
    }

    public Filter getFiler() {
        // Created on first request; later calls return the same instance.
        if (xDataFilter == null) {
            xDataFilter = new DataFilter();
        }
        return xDataFilter;
    }


    private class DataFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence arg0) {
            FilterResults filterResults = new FilterResults();
            if (_XAdapterFilterListener != null) {
                filterResults.values = _XAdapterFilterListener.performFiltering
                        (arg0);
            } else {
                filterResults.values = null;
            }
            return filterResults;

        }

        @Override
        protected void publishResults(CharSequence arg0, FilterResults arg1) {

            if (arg1.values != null) {
                int currentSize = 0;
                if (DATA_TYPE == DATA_TYPE_LIST) {
                    dataList = (List<T>) arg1.values;
                    currentSize = dataList.size();
                } else if (DATA_TYPE == DATA_TYPE_ARRAY) {
                    dataArray = (T[]) arg1.values;
                    currentSize = dataArray.length;
                }
                if (currentSize > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

        }

    }

    public interface XAdapterFilterListener {
        /**
         * 执行搜索的监听方法
         *
         * @param arg0 搜索参数
         * @return 结果集数据源
         */
        Object performFiltering(CharSequence arg0);
    }

    public interface XAdapterItemOnClickListener {
        void OnItemClick(int position, View view, Object... extension);
    }

    public void addXAdapterItemOnClickListener(XAdapterItemOnClickListener
                                                       listener) {
        this.mXAdapterItemOnClickListener = listener;
    }

    public boolean isLoadIng() {
        return isLoadIng;
    }

    public void setLoadIng(boolean loadIng) {
        isLoadIng = loadIng;
    }

    public void endLoadData() {
        setLoadIng(false);
    }

    public void reloadData() {
        // Sets the flag back to true and redraws; endLoadData clears it without redrawing.
        setLoadIng(true);
        notifyDataSetChanged();
    }

    public void setXAdapterFilterListener(XAdapterFilterListener listener) {
        _XAdapterFilterListener = listener;
    }

}
