// Stand-in for the hugo share library (private, not served): a PagerAdapter that inflates one
// layout per item, lets the subclass bind it in convertView, and reports the page shown.
package com.hugo.share.libs.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.hugo.share.libs.viewhelper.BaseAdapterHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class XPagerAdapter<T> extends PagerAdapter {
    protected final Context context;
    protected final int layoutResId;
    protected final List<T> data;
    private final SparseArray<View> liveViews = new SparseArray<>();
    private int primaryPosition = -1;

    /** The list is kept, not copied, so changes the caller makes to it show after notifyDataSetChanged. */
    public XPagerAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<>() : data;
    }

    protected abstract void convertView(BaseAdapterHelper helper, T item);

    /** Called when the page at position becomes the one shown. */
    protected void onPageSelected(int position, View view, T item) {
    }

    @Override
    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void addAll(Collection<T> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    /** The page view currently built for position, or null. */
    public View getLiveView(int position) {
        return liveViews.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(layoutResId, container, false);
        convertView(new BaseAdapterHelper(view), getItem(position));
        container.addView(view);
        liveViews.put(position, view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        if (liveViews.get(position) == object) {
            liveViews.remove(position);
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        if (position != primaryPosition) {
            primaryPosition = position;
            onPageSelected(position, (View) object, getItem(position));
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages are rebuilt on notifyDataSetChanged, so new data shows at once.
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        primaryPosition = -1;
        super.notifyDataSetChanged();
    }
}
