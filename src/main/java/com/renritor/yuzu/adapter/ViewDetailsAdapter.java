/*
 * Pager adapter that shows one image per page and takes either a ClubPhotoBean or a plain string
 * as the item. For a bean, a head URL that does not start with "http" is loaded as a local file
 * path; any other URL is loaded through ImageLoadUtils.getAliLink with 880 and 0. A long press on
 * a bean's image opens a TipDialog, and confirming it saves the image through FileManager and
 * reports success or failure in a toast. Any exception during binding is caught and leaves the
 * page as it stands.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubPhotoBean;
import com.renritor.yuzu.dialog.TipDialog;
import com.renritor.yuzu.manager.file.FileManager;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.ToastUtils;
import com.hugo.share.libs.adapter.XPagerAdapter;
import com.hugo.share.libs.viewhelper.BaseAdapterHelper;

import io.reactivex.observers.DefaultObserver;

import java.util.List;

public class ViewDetailsAdapter extends XPagerAdapter<Object> {

    /**
     * Kept for building the long-press TipDialog.
     */
    private Activity activity;

    public ViewDetailsAdapter(Activity activity, int layoutResId, List data) {
        super(activity, layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convertView(BaseAdapterHelper helper, Object item) {
        try {
            ImageView imageView = (ImageView) helper.getView(R.id.image);
            if (item instanceof ClubPhotoBean) {
                ClubPhotoBean mBean = (ClubPhotoBean) item;
                // A null head URL fails this check and takes the remote branch, so getAliLink
                // receives null.
                if (mBean.getHeadurl() != null && !mBean.getHeadurl().startsWith("http")) {
                    ImageLoadUtils.loadImage(ImageLoadUtils.getLoalFilePath(mBean.getHeadurl()), imageView);
                } else {
                    ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(mBean.getHeadurl(), 880, 0), imageView);
                }

                // Setting the listener on each bind replaces the one left on a reused page view,
                // so the dialog acts on this bean.
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        new TipDialog(activity)
                                .setTitle("保存图片到本地？")
                                .setCancelText("取消")
                                .setOnConfirmClickListener("保存", new TipDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirmClickListener(View v) {
                                        // Saves from the head URL exactly as stored, not from the
                                        // getAliLink form that was displayed.
                                        FileManager.saveImage(mBean.getHeadurl(), new DefaultObserver<String>() {
                                            @Override
                                            public void onNext(String s) {
                                                ToastUtils.show("图片已保存至相册。");
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                ToastUtils.show("图片已保存失败，请重试");
                                            }

                                            @Override
                                            public void onComplete() {

                                            }
                                        });
                                    }
                                }).show();
                        // Returning true consumes the long press, so no click is delivered
                        // afterwards.
                        return true;
                    }
                });
            } else if (item instanceof String) {
                // Appending "" turns the item into its string form before it is passed to
                // loadImage.
                ImageLoadUtils.loadImage(item + "", imageView);
            }
        } catch (Exception e) {
        }

    }


    /**
     * No per-page work is done on selection; all content is set in convertView.
     */
    @Override
    protected void onPageSelected(int position, View view, Object item) {

    }
}
