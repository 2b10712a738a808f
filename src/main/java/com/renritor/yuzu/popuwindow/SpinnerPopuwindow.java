/*
 * Shows a drop-down list of media folders in a popup that fills the width, is 370dp tall and holds
 * a vertical RecyclerView. Callers fill the public videoSelectionAdapter with FileItem rows,
 * register an ItemSelectionListener, and open the popup under an anchor with showPopupWindow. Each
 * row shows the folder name, its item count and a cover taken from the first path in a
 * comma-separated preview list. Tapping a row dismisses the popup and passes that folder's
 * directory to the listener.
 */
package com.renritor.yuzu.popuwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.baseadapter.BaseRecyleAdapter;
import com.renritor.yuzu.application.GlideApp;
import com.renritor.yuzu.upload.video.bean.FileItem;
import com.renritor.yuzu.util.DensityUtil;

public class SpinnerPopuwindow extends PopupWindow  {

    private Activity activity;
    private ItemSelectionListener itemSelectionListener;

    public final VideoSelectionSpinnerAdapter videoSelectionAdapter;
    public SpinnerPopuwindow(Context context) {
        super(context);

        // The context must be an Activity. Any other Context fails this cast with a
        // ClassCastException while the popup is being constructed.
        activity = (Activity) context;

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setBackgroundResource(R.color.white);
        setContentView(recyclerView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // DensityUtil.dp2px turns the 370dp height into pixels, so the list takes the same share
        // of the screen on any density.
        setHeight(DensityUtil.dp2px(370));
        setFocusable(true);
        update();
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(0x00000000));    //实例化一个ColorDrawable颜色为透明
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);    //设置键盘弹出的模式

        setAnimationStyle(R.style.popmenu_animation);

        //竖直viewHolder.recyclerView适配
        LinearLayoutManager layout = new LinearLayoutManager(activity);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layout);
        // The popup has a fixed size and does not grow with the item count, so the RecyclerView
        // can skip measuring again when items change.
        recyclerView.setHasFixedSize(true);
        videoSelectionAdapter = new VideoSelectionSpinnerAdapter(activity);
        recyclerView.setAdapter(videoSelectionAdapter);
    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // Skips the call when the popup is already showing. Otherwise it drops the popup under
            // the anchor with no horizontal offset and a 20px vertical offset.
            showAsDropDown(parent,0,20);
        }
    }
    public void dismissPopupWindow() {
        dismiss();
    }

    private void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgcolor;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }
    /**
     * Declared as an inner, non-static class so that rows can reach the enclosing activity,
     * dismissPopupWindow and itemSelectionListener.
     */
    public class VideoSelectionSpinnerAdapter extends BaseRecyleAdapter<FileItem> {

        public VideoSelectionSpinnerAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VideoSelectionSpinnerHolder( inflater.inflate(R.layout.item_popuwindow_video_selection, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            final VideoSelectionSpinnerHolder holder = (VideoSelectionSpinnerHolder) viewHolder;
            final FileItem fi = list.get(i);
            holder.mAlbumName.setText(fi.getName());
            // Appending "" turns the int count into a String. Passing the int straight to setText
            // would make it look the number up as a string resource id.
            holder.mAlbumMediaCount.setText(fi.getCount() + "");
            // A new listener is set on every bind, so a recycled row reports the FileItem it now
            // shows, not the one it showed before.
            holder.mAlbumClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopupWindow();
                    // The listener is optional. Without one, a tap only closes the popup.
                    if(itemSelectionListener != null) {
                        itemSelectionListener.onItemClick(fi.getDir());
                    }

                }
            });
            // Only the first path is loaded as the cover. For example, "d/1.jpg,d/2.jpg" loads
            // "d/1.jpg", and the placeholder shows while the image loads.
            String images[] = fi.getPreFourImgPath().split(",");
            if (images.length > 0) {
                GlideApp.with(activity)
                        .load(images[0])
                        .centerCrop()
                        .placeholder(R.drawable.image_placeholder)
                        .into(holder.mAlbumCover);
            }
        }

        /**
         * Looks up the row's click area, cover, name and count views once per inflated row, so
         * binding does not search the layout again.
         */
        private class VideoSelectionSpinnerHolder extends RecyclerView.ViewHolder {
            private RelativeLayout mAlbumClick;
            private ImageView mAlbumCover;
            private TextView mAlbumName;
            private TextView mAlbumMediaCount;

            public VideoSelectionSpinnerHolder(@NonNull View itemView) {
                super(itemView);
                mAlbumClick = itemView.findViewById(R.id.album_click);
                mAlbumCover = itemView.findViewById(R.id.album_cover);
                mAlbumName = itemView.findViewById(R.id.album_name);
                mAlbumMediaCount = itemView.findViewById(R.id.album_media_count);
            }
        }

    }

    public void setItemSelectionListener(ItemSelectionListener itemSelectionListener) {
        this.itemSelectionListener = itemSelectionListener;
    }

    /**
     * Receives the tapped folder's directory, read from FileItem.getDir().
     */
    public interface ItemSelectionListener {
        void onItemClick(String fileDir);
    }
}
