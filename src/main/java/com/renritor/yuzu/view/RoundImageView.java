/*
 * Shows an avatar inside a compound view whose layout holds one ImageView, with the image rounded
 * through Constants.toRoundCorner. setImgUrl uses the bundled female or male drawable when no
 * usable URL is given; otherwise it builds a full URL and passes loading to
 * Constants.downLoadImgFromNet.
 */
package com.renritor.yuzu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ResourceUtil;

public class RoundImageView extends FrameLayout {

    private LayoutInflater inflater;
    private Context context;
    private ImageView circleimg;
    private String imgUrl = "";
    private int width = 0;

    public RoundImageView(Context context) {
        super(context);
        initView(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.yuzu_roundimageview, this);
        circleimg = (ImageView) findViewById(R.id.circleimg);
        // Computed once per view from the common_width_five dimension through dip2px, and used
        // both for rounding and as the size passed to the download.
        width = Constants.dip2px(context, ResourceUtil.getDimension(context,
                R.dimen.common_width_five));
    }

    public void setImgUrl(String imgUrl, int sex) {
        // A null URL or one shorter than two characters counts as having no image; sex 0 picks the
        // female drawable and any other value the male one.
        if (imgUrl == null || imgUrl.length() < 2) {
            int res;
            if (sex == 0) {
                res = R.drawable.female;
            } else {
                res = R.drawable.male;
            }
            Bitmap bit = BitmapFactory.decodeResource(getResources(), res);
            circleimg.setImageBitmap(Constants.toRoundCorner(bit, width));
            bit.recycle();
        } else {
            // Relative paths get Constants.webBaseUrl in front, for example "img/a.png" becomes
            // webBaseUrl + "img/a.png".
            if (!imgUrl.startsWith("http://") && !imgUrl.startsWith("https://")) {
                this.imgUrl = Constants.webBaseUrl + imgUrl;
            } else {
                // 已是完整地址，直接加载
                this.imgUrl = imgUrl;
            }
            Constants.downLoadImgFromNet(context, this.imgUrl, circleimg, width,sex);
        }
    }
}
