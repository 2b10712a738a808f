// Stand-in for lzy NineGridView (not served): up to nine images in a grid of three columns
// (one image fills the row), loaded with Glide from their thumbnail URLs.
package com.lzy.ninegrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class NineGridView extends ViewGroup {
    private static final int MAX = 9;
    private static final int COLUMNS = 3;

    private final int spacing;
    private NineGridViewAdapter adapter;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (3 * getResources().getDisplayMetrics().density);
    }

    public void setAdapter(NineGridViewAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        List<ImageInfo> infos = adapter == null ? null : adapter.getImageInfo();
        if (infos == null) {
            requestLayout();
            return;
        }
        // Images past the ninth are simply dropped, without the "+N" count that lzy NineGridView
        // draws on the last cell.
        int count = Math.min(MAX, infos.size());
        for (int i = 0; i < count; i++) {
            ImageInfo info = infos.get(i);
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int index = i;
            image.setOnClickListener(v -> adapter.onImageItemClick(getContext(), this, index, infos));
            addView(image);
            String url = info.thumbnailUrl != null ? info.thumbnailUrl : info.bigImageUrl;
            Glide.with(getContext()).load(url).into(image);
        }
    }

    private int columns() {
        // Four images get three columns here, unlike lzy NineGridView, which lays four images out
        // two by two.
        return getChildCount() == 1 ? 1 : COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int cols = columns();
        int inner = width - getPaddingLeft() - getPaddingRight();
        int cell = count == 1 ? inner / 2 : (inner - spacing * (cols - 1)) / cols;
        int rows = (count + cols - 1) / cols;
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * spacing;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cols = columns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (i % cols) * (child.getMeasuredWidth() + spacing);
            int top = getPaddingTop() + (i / cols) * (child.getMeasuredHeight() + spacing);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
