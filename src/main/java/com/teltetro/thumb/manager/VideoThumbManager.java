/*
 * Opens a video once with MediaMetadataRetriever, caches its duration in microseconds, and maps
 * frame indexes to timestamps for thumbnails. getFrames and getFramesTime split the duration into
 * count-1 equal gaps. coverVideoThumb and getFrameTimeMicros use a fixed scale of positions 0..99.
 */
package com.teltetro.thumb.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import com.teltetro.thumb.lib.GlideUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class VideoThumbManager {

    protected MediaMetadataRetriever mmr = new MediaMetadataRetriever();
    protected long mVideoDuration;
    private String mPath;

    public VideoThumbManager(String path) {

        /**
         * 视频类型判断
         */
        if (!path.startsWith("http://") && !path.startsWith("https://") && !path.startsWith("widevine://")) {
            // 本地视频
            mmr.setDataSource(path);
        } else {
            // 网络视频
            mmr.setDataSource(path, new Hashtable());
        }

        // The metadata duration is in milliseconds, and the factor of 1000 turns it into
        // microseconds, the unit getFrameAtTime takes. A null value makes parseLong throw
        // NumberFormatException.
        mVideoDuration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;

        this.mPath = path;
    }

    /**
     * 获取等间隔的视频帧
     */
    public List<Bitmap> getFrames(int count) {
        List<Bitmap> frames = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // count must be at least 2, since 1 divides by zero. For example, 10,000,000 us with
            // count 5 gives frames at 0, 2.5, 5, 7.5 and 10 s.
            long time = (mVideoDuration / (count - 1)) * i;
            frames.add(mmr.getFrameAtTime(time, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC));
        }
        return frames;
    }

    /**
     * 获取帧对应的时间
     */
    public List<Long> getFramesTime(int count) {
        List<Long> frames = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            long time = (mVideoDuration / (count - 1)) * i;
            frames.add(time);
        }
        return frames;
    }

    /**
     * 加载封面
     */
    public void coverVideoThumb(Activity context, int position, ImageView imageView) {
        // The duration is divided first, so a 10 s video at position 50 gives 101010 * 50 =
        // 5,050,500 us.
        long time = (mVideoDuration / 99) * position;
        GlideUtils.loadCover(context, imageView, mPath, time);
    }

    /**
     * 位置index 对应的视频时间
     */
    public long getFrameTimeMicros(int index) {
        return (mVideoDuration / 99) * index;
    }
}
