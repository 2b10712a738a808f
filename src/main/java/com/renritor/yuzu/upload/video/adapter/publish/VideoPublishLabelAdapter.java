/*
 * Shows video labels as a single-choice list: the selected label is filled green with white text
 * and the rest are hollow green. Each VideoLabelInfo carries its own checked flag, which
 * onBindViewHolder reads for styling. checkedPosition records which index is selected, so the
 * click handler can clear the previous choice and getCheckedType can report its text.
 */
package com.renritor.yuzu.upload.video.adapter.publish;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.baseadapter.BaseRecyleAdapter;
import com.renritor.yuzu.upload.video.bean.VideoLabelInfo;

/**
 * 发表视频标签适配器
 */
public class VideoPublishLabelAdapter extends BaseRecyleAdapter<VideoLabelInfo> {

    /**
     * Used for colour lookups when styling labels.
     */
    private Activity activity;

    //存储选择的标签的位置,进而判断选择了哪一个,同一时间只能选择一个标签
    private int checkedPosition = -1;

    /**
     * The context is cast to Activity, so passing any other kind of Context throws
     * ClassCastException.
     */
    public VideoPublishLabelAdapter(Context context) {
        super(context);
        activity = (Activity) context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoPublishLabelHolder(inflater.inflate(R.layout.item_publish_label, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoPublishLabelHolder videoPublishLabelHolder = (VideoPublishLabelHolder) holder;
        if (videoPublishLabelHolder != null) {
            VideoLabelInfo videoLabelInfo = list.get(position);

            videoPublishLabelHolder.mPublicLabelText.setText(videoLabelInfo.getText());

            if (videoLabelInfo.isChecked()) {
                videoPublishLabelHolder.mPublicLabelText.setBackgroundResource(R.drawable.bg_green_14dp);
                videoPublishLabelHolder.mPublicLabelText.setTextColor(ContextCompat.getColor(activity, R.color.white));

            } else {
                videoPublishLabelHolder.mPublicLabelText.setBackgroundResource(R.drawable.bg_green_hollow_14dp);
                videoPublishLabelHolder.mPublicLabelText.setTextColor(ContextCompat.getColor(activity, R.color.rightfragmenttitlecolor));
            }

            videoPublishLabelHolder.mPublicLabelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Example: with label 2 selected, tapping label 5 checks 5, unchecks 2 and
                    // stores 5; tapping 5 again checks it, then unchecks it through
                    // checkedPosition and resets to -1, so a second tap deselects.
                    videoLabelInfo.setChecked(true);
                    if (checkedPosition != -1 && checkedPosition < list.size()) {
                        list.get(checkedPosition).setChecked(false);
                    }
                    if (checkedPosition == position) {
                        checkedPosition = -1;
                    } else {
                        checkedPosition = position;
                    }

                    // The whole list is rebound so both the newly checked and the unchecked label
                    // redraw with their new style.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Returns the text of the selected label, or null when nothing is selected or the list is null
     * or empty.
     */
    public String getCheckedType() {
        if (checkedPosition != -1 && list != null && list.size() > 0) {
            return list.get(checkedPosition).getText();
        }
        return null;

    }

    /**
     * Holds only the label's TextView, which serves as both the display and the click target.
     */
    private class VideoPublishLabelHolder extends RecyclerView.ViewHolder {
        private TextView mPublicLabelText;

        public VideoPublishLabelHolder(@NonNull View itemView) {
            super(itemView);
            mPublicLabelText = itemView.findViewById(R.id.public_label_text);
        }
    }
}
