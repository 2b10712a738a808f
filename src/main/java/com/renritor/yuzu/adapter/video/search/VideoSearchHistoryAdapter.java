/*
 * Shows saved video search history as a list, one text row per entry, each with a delete icon.
 * Tapping delete asks VideoSearchManager to remove the entry and, on success, removes it from the
 * inherited list and refreshes the rows. Tapping the row hands the entry to the listener
 * registered through setOnItemClickListener. Both actions work on the entry captured when the row
 * was bound.
 */
package com.renritor.yuzu.adapter.video.search;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.baseadapter.BaseRecyleAdapter;
import com.renritor.yuzu.bean.video.search.VideoSearchHistoryInfo;
import com.renritor.yuzu.manager.video.VideoSearchManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class VideoSearchHistoryAdapter extends BaseRecyleAdapter<VideoSearchHistoryInfo> {

    private Activity activity;


    /**
     * The context must be an Activity; any other Context makes this cast throw ClassCastException.
     */
    public VideoSearchHistoryAdapter(Context context) {
        super(context);
        this.activity = (Activity) context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoSearchHistoryHolder(inflater.inflate(R.layout.item_video_search_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        VideoSearchHistoryHolder videoSearchHolder = (VideoSearchHistoryHolder) holder;
        if (videoSearchHolder != null) {

            final VideoSearchHistoryInfo searchHistoryInfo = list.get(position);
            videoSearchHolder.mItemVideoSearchHistoryText.setText(searchHistoryInfo.getText());
            videoSearchHolder.mItemVideoSearchHistoryDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The entry object itself is passed to the manager; the adapter's list changes
                    // only in onNext, so a failed delete leaves the row showing.
                    VideoSearchManager.delSearchHistoryData(searchHistoryInfo, new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String s) {
                            // Removes by the position captured at bind time, then rebinds all
                            // remaining rows so that each row's listeners capture its new
                            // position.
                            list.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(0,list.size());
                        }

                        // Errors are ignored: the row stays and no message is shown.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            });
            videoSearchHolder.mItemVideoSearchHistoryClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener registered the tap does nothing.
                    if (onItemClickListener != null){
                        onItemClickListener.onClick(view,searchHistoryInfo);
                    }
                }
            });
        }
    }


    /**
     * Caches the row's click area, text and delete icon once per inflated view.
     */
    private class VideoSearchHistoryHolder extends RecyclerView.ViewHolder {

        private FrameLayout mItemVideoSearchHistoryClick;
        private TextView mItemVideoSearchHistoryText;
        private ImageView mItemVideoSearchHistoryDel;

        public VideoSearchHistoryHolder(View itemView) {
            super(itemView);
            mItemVideoSearchHistoryClick = itemView.findViewById(R.id.item_video_search_history_click);
            mItemVideoSearchHistoryText = itemView.findViewById(R.id.item_video_search_history_text);
            mItemVideoSearchHistoryDel = itemView.findViewById(R.id.item_video_search_history_del);
        }
    }




    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Set only through setOnItemClickListener and null until then.
     */
    private onItemClickListener onItemClickListener;

    /**
     * Callback that receives the tapped row view and the history entry bound to it.
     */
    public interface onItemClickListener {
        void onClick(View views ,VideoSearchHistoryInfo videoSearchHistoryInfo);
    }

}
