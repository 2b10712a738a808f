/*
 * Inflates a layout for one list position and tags the inflated view with itself. Child views are
 * cached by id, so convert code looks each one up once and sets text, images or visibility through
 * chained calls. get reuses the holder stored on a recycled view and only updates its position.
 */
package com.renritor.yuzu.adapter.common;

import android.content.Context;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class XViewHolder {
    //用来保存每个item中的view
    private SparseArray<View> viewArray;
    private int position;
    //每一个getview中，最后会因为返回这个view而显示到界面
    private View mConvertView;
    //用来保存其他对象
    private Object tag;

    public XViewHolder(Context context, View convertView,
                       ViewGroup parent, int res, int position) {
        this.position = position;
        viewArray = new SparseArray<>();
        mConvertView = LayoutInflater.from(context).inflate(res, parent,
                false);
        mConvertView.setTag(this);
    }

    public static XViewHolder get(Context context, View convertView,
                                  ViewGroup parent, int res, int position) {
        if (convertView == null) {
            return new XViewHolder(context, convertView, parent, res, position);
        }
        XViewHolder holder = (XViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    /**
     * 返回listview实例view
     */
    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 获取通过setTag设置的对象
     *
     * @return 设置的对象
     */
    public Object getTag() {
        return tag;
    }

    /**
     * 设置对象
     *
     * @param tag bean
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * 返回view对应的位置tag
     *
     * @return 位置
     */
    public int getPosition() {
        return position;
    }

    /**
     * 增加view对应的位置tag
     *
     * @param position 位置
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 获取view，首先在viewArray中查找
     *
     * @param viewId view的id
     * @param <T>    任意view
     * @return view
     */
    public <T extends View> T getView(int viewId) {
        View view = viewArray.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            viewArray.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 设置TextView文本内容
     *
     * @param viewId TextView的id
     * @param text   文本
     * @return 辅助类本身
     */
    public XViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setText(text);
        }
        return this;
    }

    /**
     * 设置ImageView图片资源
     *
     * @param viewId ImageView的id
     * @return 辅助类本身
     */
    public XViewHolder setImage(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    /**
     * 设置TextView的富文本内容
     *
     * @param viewId viewid
     * @param text   需要设置的文本
     * @return this
     */
    public XViewHolder setText(int viewId, Spanned text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 设置ImageView是否可见
     *
     * @param viewId    ImageView的id
     * @param isVisible true的时候为可见，否则为不可见
     * @return 辅助类本身
     */
    public XViewHolder setImageViewVisible(int viewId, Boolean isVisible) {
        ImageView view = getView(viewId);
        if (isVisible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        return this;
    }

}
