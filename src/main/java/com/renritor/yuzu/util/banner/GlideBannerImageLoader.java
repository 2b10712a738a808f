/*
 * Banner image loader: casts each banner item to AdBean and loads its image URL with Glide,
 * center-cropped into the view.
 */
package com.renritor.yuzu.util.banner;

import android.content.Context;
import android.widget.ImageView;

import com.renritor.yuzu.application.GlideApp;
import com.renritor.yuzu.bean.ad.AdBean;
import com.youth.banner.loader.ImageLoader;

public class GlideBannerImageLoader extends ImageLoader {


    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        // The banner must be fed AdBean items; any other type throws ClassCastException here.
        AdBean bannerItem = (AdBean) path;

        GlideApp.with(context)
                .load(bannerItem.getImg())
                .centerCrop()
                .into(imageView);
    }
}
