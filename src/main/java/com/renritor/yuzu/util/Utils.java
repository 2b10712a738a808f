/*
 * Static helpers used across screens: they turn counts and ledger type codes into display labels,
 * parse strings to numbers with zero as the fallback, size views and attach icons to them, pull
 * bitmaps from drawables and video files, copy text to the clipboard, and open the share and
 * customer-service dialogs. The only state is the public flag isNoPauseVideo. Both share paths end
 * in ShareMessageUtils.shareMessage with a listener that reacts only to success. Both buttons of
 * the service dialog reuse copyText.
 */
package com.renritor.yuzu.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.renritor.yuzu.application.YZApplication;
import com.renritor.yuzu.bean.topic.TopicInfo;
import com.renritor.yuzu.bean.video.videolist.VideoListInfo;
import com.renritor.yuzu.dialog.ServiceButtonDialog;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class Utils {

    public static boolean isNoPauseVideo = false;

    public static void copyText(Context context, String content) {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        if (cm != null) {
            ClipData mClipData = ClipData.newPlainText("Label", content);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
        }
    }


    public static int changeAlpha(int color, float fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // Only the alpha channel is scaled, and the int cast truncates, so an opaque color with
        // fraction 0.5 gets alpha (int)(255 * 0.5) = 127. A fraction above 1 can push alpha past
        // 255.
        int alpha = (int) (Color.alpha(color) * fraction);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Returns the frame closest to time s, which getFrameAtTime reads in microseconds. It may
     * return null if no frame can be decoded.
     */
    public static Bitmap getVideoFrame(String localPath, long s) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(localPath);/* data 就是本地路径*/
            return media.getFrameAtTime(s, MediaMetadataRetriever.OPTION_CLOSEST);
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getPlayCount(int count) {
        if (count >= 10000) {
            // Integer division truncates, so 25999 becomes "2万播放". Counts below 10000 are shown as
            // they are.
            return count / 10000 + "万播放";
        } else {
            return count + "播放";
        }
    }

    public static String getReplyCount(int count){
        // Zero and negative counts collapse to "0". The yi branch must come before the wan branch,
        // or 250000000 would become "25000万" instead of "2亿".
        if(count<=0){
            return "0";
        }else if (count>=100000000) {
            return count / 100000000 + "亿";
        }else if(count>=10000){
            return count / 10000 + "万";
        }else {
            return count + "";
        }
    }

    public static String getFormatCount(int count) {
        if (count >= 10000) {
            // Same truncating scheme as getPlayCount but with a "W" suffix, so 15000 gives "1W".
            return count / 10000 + "W";
        } else {
            return count + "";
        }
    }

    public static void shareVideo(Activity activity, VideoListInfo info){
        shareVideoContent(activity,info.getName(),info.getTitle(),info.getVideo_cover_path(),
                info.getShare_url(),info.getShare_url_xcx(),info.getVideo_id());
    }

    public static void shareTopic(Activity activity,TopicInfo info){
        // The suffix is joined with '&', so getUrl is expected to already hold a query string.
        String shareUrl = info.getUrl() + "&fromzyl=share";
        String image = "https://images.example/images/80.png";
        // The fixed image URL is kept only when the topic has no image list or an empty one;
        // otherwise the first image's large URL is shared.
        if(info.getImages() != null && info.getImages().size() > 0){
            image = info.getImages().get(0).bigImageUrl;
        }
        // The share arguments are passed positionally as url, title, description, image and the
        // "movement" kind. Error and cancel are left empty, so only a successful share gives
        // feedback.
        ShareMessageUtils.shareMessage(activity, null, new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {

                ToastUtils.show("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        }, 1, new String[]{shareUrl, info.getTitle(), info.getDescription(), image ,"movement"});
    }


    public static void shareVideoContent(Activity activity, String name, String title, String image_url, String url,String urlXcx,String videoId) {
        // The flag is true only when a non-empty second URL exists; an empty string counts as
        // absent.
        boolean SHARE_FLAG = urlXcx != null && !"".equals(urlXcx);
        ShareMessageUtils.shareMessage(activity, SHARE_FLAG, url, new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {

                ToastUtils.show("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        }, 1, url, name, title, image_url,"video",urlXcx,videoId);
    }

    /**
     * drawable转bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Drawables without an intrinsic size report -1, so the clamp to at least 2 avoids
            // createBitmap throwing on a zero or negative size. A color drawable therefore becomes
            // a 2x2 bitmap.
            int width = Math.max(drawable.getIntrinsicWidth(), 2);
            int height = Math.max(drawable.getIntrinsicHeight(), 2);
            Bitmap bitmap = null;
            try {
                // If allocation or drawing throws, the method returns null instead of a half-drawn
                // bitmap, so callers must handle null.
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
            return bitmap;
        }
    }

    public static void settingDrawableLeft(Context mContext, TextView tv, int icon) {
        Drawable drawable = mContext.getResources().getDrawable(icon);
        // setCompoundDrawables draws with the drawable's current bounds, so without this line the
        // icon would have empty bounds and not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
    }

    public static void setDrawableTop(Context mContext,TextView tv,int topIcon){
        Drawable drawable =  ContextCompat.getDrawable(mContext,topIcon);
        // The intrinsic-bounds variant sizes the icon itself; the padding of 1 dp is the gap
        // between icon and text.
        tv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tv.setCompoundDrawablePadding(DensityUtil.dp2px(1f));
    }

    public static boolean isSayHello(String title){
        return title != null && "dazhaohu".equals(title);
    }

    public static int stringToInt(String str) {
        int a = 0;
        try {
            // Null, empty or non-numeric input throws inside valueOf and is caught, so the result
            // falls back to 0, as in "abc" → 0.
            a = Integer.valueOf(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return a;
    }

    public static void setLayoutParams(View view, int height) {
        // The view must already have layout params or this throws. height is in dp and is
        // converted to pixels before it is applied.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = DensityUtil.dp2px(height);
        // Setting the params again makes the view request a new layout so the new height takes
        // effect.
        view.setLayoutParams(layoutParams);
    }
    public static void setTopMargins(View view, int top) {
        // The cast requires the view to sit in a FrameLayout parent; top is applied as raw pixels
        // with the other margins set to zero.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.setMargins(0,top,0,0);
    }

    public static void setLayoutParamsPx(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Same as setLayoutParams, but height is used as raw pixels with no dp conversion.
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }


    public static void hideStatusBar(Activity activity) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        // FLAG_FULLSCREEN is ORed in so the existing window flags stay set. ADJUST_NOTHING keeps
        // the layout from resizing or panning when the keyboard opens.
        attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        activity.getWindow().setAttributes(attributes);
    }

    public static int getVersionCode() {
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = YZApplication.getInstance().getPackageManager().
                    getPackageInfo(YZApplication.getInstance().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the method returns 0.
            e.printStackTrace();
        }
        return versionCode;
    }

    public static int formatInt(String str) {
        int a = 0;
        try {
            // A null string is skipped here, so it does not reach the catch block. Both null and
            // unparsable input give 0.
            if (str != null) {
                a = Integer.valueOf(str);

            }
        } catch (Exception e) {
            if (LogE.isLog)
                LogE.e("wbb", "e: " + e.getMessage());
            e.printStackTrace();
        }
        return a;
    }


    /**
     * 将string数据转成Float
     */
    public static float convertToFloat(String floatString) {
        // Null and empty input return 0 right away; any other unparsable text falls through to the
        // final return 0, so "1.5" gives 1.5f and "x" gives 0.
        if (TextUtils.isEmpty(floatString)) {
            return 0;
        } else {
            try {
                return Float.parseFloat(floatString);
            } catch (Exception exception) {
            }
        }

        return 0;
    }

    public static double convertToDouble(String price) {
        // Same fallback rules as convertToFloat, with a double result.
        if (TextUtils.isEmpty(price)) {
            return 0;
        } else {
            try {
                return Double.parseDouble(price);
            } catch (Exception exception) {

            }
        }

        return 0.00;
    }

    /***
     * 不同支付类型有不同的支付文案，讲话而支付类型定义
     */
    public static String formatType(String incomeType) {
        // incomeType must be non-null, since a switch on a null String throws
        // NullPointerException. Any code with no case returns the empty string.
        switch (incomeType) {
            case "bet":
                return "赌大小";
            //羽币相关
            case "movement":
                return "活动奖励";
            case "movement_pay":
                return "活动扣费";
            case "lot":
                return "解签";
            case "sign":
                return "签到奖励";
            case "buy":
                return "羽币充值";
            case "buy_reward":
                return "充值奖励";
            case "join":
                return "参加活动";
            case "cancel":
                return "取消报名";
            case "reback":
                return "活动返还";
            case "send":
                return "俱乐部赠送";
            case "app_yubi":
                return "APP羽币报名奖励";
            case "add_dues":
                return "活动补扣";
            case "present":
                return "赠送朋友";
            case "receive":
                return "收到朋友赠送";
            case "movement_change":
                return "报名退还";
            case "gold_egg":
                return "APP签到砸金蛋";
            case "mall":
                return "购买商品";
            case "redpacket_receive":
                return "收红包";
            case "redpacket_send":
                return "发红包";
            case "redpacket_back":
                return "红包退回";
            case "app_mall":
                return "APP商城购买商品";
            case "app_mall_return":
                return "APP商城退还";
            case "app_mall_cancel":
                return "APP商城取消订单";
            case "competition_join":
                return "内部赛报名费";
            case "competition_cancel":
                return "取消内部赛报名";
            case "movement_reward":
                return "获得活动奖品";
            case "movement_reward_modify":
                return "修改活动奖品设置";
            case "movement_reward_set":
                return "设置活动奖品";
            case "movement_reward_back":
                return "活动奖品退还";
            case "guess_competition":
                return "比赛竞猜";
            //擂台赛
            case "pk_join":
                return "PK赛押金";
            case "pk_lot":
                return "PK赛下注";
            case "ayk_mall":
                return "兑换商城代金券";
            //经验
            case "zhongyulian":
                return "中羽联";
            case "post_video":
                return "发布视频";
            case "digg_video":
                return "视频点赞";
            case "comment":
                return "视频评论";
            case "login":
                return "登录";
            case "post_bbs":
                return "论坛发帖";
            case "activity":
                return "参加活动";
            case "seckill":
                return "秒杀商城";
            case "seckill_return":
                return "退货/退款";
        }
        return "";
    }

    /**
     * 设置多种星级评论，调用多套五星级背景
     */
    public static void setProgressDrawable(Activity context, RatingBar ratingBar,@DrawableRes int drawable){
        // From Lollipop on, the tiled variant repeats the star image across the bar; older
        // versions set it as a plain progress drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ratingBar.setProgressDrawableTiled(ContextCompat.getDrawable(context,drawable));
        else
            ratingBar.setProgressDrawable(ContextCompat.getDrawable(context,drawable));
    }

    public static void openKefuDialog(final Activity activity){
        // A null activity returns at once, so no dialog is built.
        if(activity == null){
            return;
        }

        new ServiceButtonDialog(activity)
                .setPhoneListener(new ServiceButtonDialog.PhoneListener() {
                    @Override
                    public void onPhoneClickListener(View view, String number) {
                        // The number is both offered for dialing through a confirmation dialog and
                        // copied to the clipboard.
                        Constants.showTelPhoneDialog(activity, number, "您确定要拨打电话吗？");
                        Utils.copyText(activity, number);
                    }
                })
                .setWeixinListener(new ServiceButtonDialog.WeixinListener() {
                    @Override
                    public void onWeixinClickListener(View view, String wxNum) {
                        Utils.copyText(activity, wxNum);
                        ToastUtils.show("已复制微信号");
                    }
                }).show();
    }

    public static boolean isOppoPhone(){
        // Matches the device maker name without regard to case.
        return Build.MANUFACTURER.equalsIgnoreCase("OPPO");
    }
}
