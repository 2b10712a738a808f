/*
 * Package-private set of text, image, circle-image and spacer view references that a list row can
 * keep, avoiding repeated findViewById lookups.
 */
package com.renritor.yuzu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.widget.CircleImageView;

class ViewHolder {

    TextView time;
    ImageView imageView;
    TextView level;
    TextView name;
    TextView content;
    TextView num;
    CircleImageView ClipCircleImageView;
    View space;

}
