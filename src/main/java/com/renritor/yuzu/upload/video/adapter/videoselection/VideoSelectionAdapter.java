/*
 * Binds a list of VideoInfo items to grid cells that show a Glide thumbnail loaded from the video
 * path and a duration label, and turns a tap on the thumbnail into a preview launch. The click
 * handler rejects a video that is over two minutes or over 100 MiB by showing a TipDialog; any
 * other video opens VideoPreviewActivity with its path. Items and the inflater come from
 * BaseRecyleAdapter. The Context must be an Activity, because it is cast and kept for Glide, for
 * the dialogs and for startActivity.
 */
package com.renritor.yuzu.upload.video.adapter.videoselection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.baseadapter.BaseRecyleAdapter;
import com.renritor.yuzu.application.GlideApp;
import com.renritor.yuzu.dialog.TipDialog;
import com.renritor.yuzu.upload.video.activity.videoplay.VideoPreviewActivity;
import com.renritor.yuzu.upload.video.bean.VideoInfo;

import java.io.File;

/**
 * 视频选择界面Adapter
 */
public class VideoSelectionAdapter extends BaseRecyleAdapter<VideoInfo> {
    private Activity activity;

    public VideoSelectionAdapter(Context context) {
        super(context);
        // The cast throws ClassCastException for a context that is not an Activity, such as an
        // application context.
        this.activity = ((Activity) context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoSelectionHolder(inflater.inflate(R.layout.item_video_selection, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoSelectionHolder mHolder = (VideoSelectionHolder) holder;
        if (mHolder == null) {
            return;
        }
        // The item is captured as final so that the listener set below reads this item's duration
        // and path. Each bind replaces the listener, so a recycled holder never keeps the listener
        // of an earlier item.
        final VideoInfo videoInfo = list.get(position);
        mHolder.mItemVideoSelectionDuration.setText(formatTime(videoInfo.getDuration()));
        GlideApp.with(activity)
                .load(videoInfo.getPath())
                .centerCrop()
                .placeholder(R.drawable.image_placeholder)
                .into(mHolder.mItemVideoSelectionImage);
        mHolder.mItemVideoSelectionImage.setOnClickListener(new View.OnClickListener() {
            // The duration is in milliseconds and 1000*60*2 = 120000, so exactly 2:00 passes. The
            // size limit is checked only when the duration passes, against 1024*1024*100 =
            // 104857600 bytes. File.length() returns 0 for a missing file, so a missing file
            // passes the size check.
            @Override
            public void onClick(View v) {
                //如果时长大于2分钟
                if (videoInfo.getDuration() > 1000 * 60 * 2) {
                    new TipDialog(activity).setCancelViewHide().setTitle("视频时长不能超过2分钟").setConfirmText("关闭").show();
                } else {
                    //如果大小大于100M
                    if (new File(videoInfo.getPath()).length() > 1024 * 1024 * 100) {
                        new TipDialog(activity).setCancelViewHide().setTitle("视频大小不能大于100M").setConfirmText("关闭").show();
                    } else {
                        Intent intent = new Intent(activity, VideoPreviewActivity.class);
                        intent.putExtra("path", videoInfo.getPath());
                        activity.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Truncates milliseconds to whole seconds and pads minutes and seconds to two digits, but
     * never pads the hour. For example, 3725000 ms gives hour 1, minute 2 and second 5, so the
     * text is "1:02:05", while 65000 ms gives "01:05". The boxed Long is unboxed in the divisions,
     * so a null duration throws NullPointerException.
     */
    private String formatTime(Long duration) {
        String timeStr = "";
        //转为时间
        long hour = duration / 1000 / 60 / 60;
        long minute = duration / 1000 / 60 % 60;
        long second = duration / 1000 % 60;

        if (hour > 0) {
            timeStr = timeStr + hour + ":";
            if (minute == 0) {
                timeStr = timeStr + "00:";
            } else if (minute < 10) {
                timeStr = timeStr + "0" + minute + ":";
            } else {
                timeStr = timeStr + minute + ":";
            }
            if (second == 0) {
                timeStr = timeStr + "00";
            } else if (second < 10) {
                timeStr = timeStr + "0" + second;
            } else {
                timeStr = timeStr + second;
            }
        } else {
            if (minute == 0) {
                timeStr = timeStr + "00:";
            } else if (minute < 10) {
                timeStr = timeStr + "0" + minute + ":";
            } else {
                timeStr = timeStr + minute + ":";
            }
            if (second == 0) {
                timeStr = timeStr + "00";
            } else if (second < 10) {
                timeStr = timeStr + "0" + second;
            } else {
                timeStr = timeStr + second;
            }
        }
        return timeStr;
    }

    /**
     * Looks up the thumbnail and duration views once for each inflated item, so binding does not
     * call findViewById again.
     */
    private class VideoSelectionHolder extends RecyclerView.ViewHolder {
        private ImageView mItemVideoSelectionImage;
        private TextView mItemVideoSelectionDuration;

        public VideoSelectionHolder(@NonNull View itemView) {
            super(itemView);
            mItemVideoSelectionImage = itemView.findViewById(R.id.item_video_selection_image);
            mItemVideoSelectionDuration = itemView.findViewById(R.id.item_video_selection_duration);
        }

    }
}
