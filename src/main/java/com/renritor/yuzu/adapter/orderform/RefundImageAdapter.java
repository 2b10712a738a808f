/*
 * Shows a list of image strings as thumbnails loaded through GlideUtil, with a close icon that
 * removes an image from list while type is 0. type comes from the constructor and can be replaced
 * with setType. The deleteOrderWindow and deleteOrder pair confirms a deletion in a YZMDialog and
 * removes the entry at the given position once the delete call completes.
 */
package com.renritor.yuzu.adapter.orderform;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.baseadapter.BaseRecyleAdapter;
import com.renritor.yuzu.manager.orderfrom.OrderFromManager;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.util.glide.GlideUtil;
import com.renritor.yuzu.view.dialog.YZMDialog;

import io.reactivex.observers.DefaultObserver;

/**
 * @explain 功能、作用  退货上传凭证和评论照片
 */

public class RefundImageAdapter extends BaseRecyleAdapter<String> {
    private Activity mContext;
    /**
     * 0 shows the close icon on each thumbnail; any other value hides it.
     */
    private int type = 0;//类型 0带删除按钮

    public RefundImageAdapter(Context context, int type) {
        super(context);
        mContext = (Activity) context;
        this.type = type;
    }

    /**
     * Does not rebind, so rows already on screen keep their close-icon visibility until they are
     * bound again.
     */
    public void setType(int type) {
        this.type = type;

    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RefundImageHolder(inflater.inflate(R.layout.item_refund_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RefundImageHolder) {
            final RefundImageHolder refundImageHolder = (RefundImageHolder) holder;
            String image = list.get(position);
            // A null entry skips binding, so the holder keeps the image and close listener from
            // its last bind.
            if (null != image) {
                GlideUtil.glideOriginalImage(mContext,image, refundImageHolder.mItemRefundImageIcon);
                if (type != 0) {
                    refundImageHolder.mItemRefundImageClose.setVisibility(View.GONE);
                } else {
                    refundImageHolder.mItemRefundImageClose.setVisibility(View.VISIBLE);
                }
                refundImageHolder.mItemRefundImageClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by the bind-time position, then rebinds all rows so each close
                        // listener captures its new index. For example, removing index 1 of 3
                        // makes the old index 2 become 1.
                        list.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    //删除订单
    private void deleteOrderWindow(final int position, final String order_id) {
        final YZMDialog addServerDialog = new YZMDialog(mContext);
        addServerDialog.setTitle("删除订单");
        addServerDialog.setMessage("是否删除该订单信息");
        addServerDialog.showButtonLine(false);
        addServerDialog.setConfirm("  确定  ", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the delete with the position captured when the dialog was built, then
                // closes the dialog whatever the outcome.
                deleteOrder(position, order_id);
                addServerDialog.dismiss();
            }
        });
        addServerDialog.show();
    }

    /**
     * 删除订单
     */
    private void deleteOrder(final int position, String order_id) {
        // The entry is removed only in onComplete. After an error RxJava does not call onComplete,
        // so the list stays as it was and only the error message is shown.
        OrderFromManager.delOrderFromData(order_id, new DefaultObserver<String>() {
            @Override
            public void onNext(String s) {
                ToastUtils.show(s);
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    ToastUtils.show(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                list.remove(position);
                notifyItemRemoved(position);
                notifyItemChanged(0, list.size());
            }
        });
    }

    private class RefundImageHolder extends RecyclerView.ViewHolder {
        private FrameLayout mItemRefundImageFl;
        private ImageView mItemRefundImageIcon;
        private ImageView mItemRefundImageClose;

        public RefundImageHolder(View v) {
            super(v);
            mItemRefundImageFl = (FrameLayout) v.findViewById(R.id.item_refund_image_fl);
            mItemRefundImageIcon = (ImageView) v.findViewById(R.id.item_refund_image_icon);
            mItemRefundImageClose = (ImageView) v.findViewById(R.id.item_refund_image_close);
        }
    }
}
