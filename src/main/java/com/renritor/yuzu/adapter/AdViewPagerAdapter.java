/*
 * Builds ad banner pages for a pager from a BSON list of ad entries, each page showing one banner
 * image that opens the ad's target when tapped. The constructor computes the banner height once
 * with Constants.dip2px, and convertView passes that height to getAliLink when it builds each
 * image link. The count and the items come from the same list that is handed to the superclass, so
 * a null list gives an empty pager. A tap records an analytics event tagged with the ad type, then
 * passes the entry and its numeric link type to Constants.pictureOptition.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.hugo.share.libs.adapter.XPagerAdapter;
import com.hugo.share.libs.viewhelper.BaseAdapterHelper;
import com.umeng.analytics.MobclickAgent;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class AdViewPagerAdapter extends XPagerAdapter<Object> {
    private Context mContext;
    /**
     * Computed once in the constructor from Constants.AdHeight and reused for every page's image
     * link.
     */
    private int adheight = 0;
    /**
     * Appended to the analytics event name, so an adType of 3 reports the event "ad_position_3".
     */
    private int adType = 0;
    /**
     * ad entries (image and link info)
     */
    private BasicBSONList data = null;

    /**
     * Constructs a pager adapter filled with ad banners.
     *
     * @param context The context.
     * @param data    ad entries (image and link info).
     */
    public AdViewPagerAdapter(Context context, int pageLayout, int adType,
                              BasicBSONList data) {
        super(context, pageLayout, data);
        this.mContext = context;
        adheight = Constants.dip2px(context, Constants.AdHeight);
        this.data = data;
        this.adType = adType;
    }

    @Override
    public int getCount() {
        // A null list reports zero pages instead of throwing.
        return null == data ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        if (null == data) {
            return null;
        } else {
            return data.get(i);
        }
    }

    @Override
    protected void convertView(BaseAdapterHelper holder,
                               Object item) {
        // Any exception, such as an item that is not a BasicBSONObject or an unparseable
        // link_type, is swallowed, so that page is left without its image or click listener.
        try {
            final BasicBSONObject ad_info = (BasicBSONObject) item;
            // link_type is stored as a string; getRealFloat turns it into a float and the cast
            // truncates toward zero, so a value of 2.7 becomes type 2.
            final int type = (int) Constants.getRealFloat(ad_info
                    .getString("link_type"));
            ImageView img = (ImageView) holder.getView(R.id.head_ad_banner);
            img.setVisibility(View.VISIBLE);
            ImageLoadUtils.LoadImageByScreenWith(ImageLoadUtils.getAliLink(
                    ad_info.getString("img"), 0,
                    adheight), img, -1,
                    0);
            // The listener captures this entry's ad_info and type, so each page opens its own ad.
            img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 友盟统计
                    MobclickAgent.onEvent((Activity) mContext, "ad_position_"
                            + adType);
                    // mContext is cast to Activity here and in onEvent, so the adapter must be
                    // built with an Activity or a tap throws ClassCastException.
                    Constants.pictureOptition((Activity) mContext, type, ad_info);
                }
            });
        } catch (Exception e) {
            // malformed ad entries are skipped
        }
    }

    @Override
    protected void onPageSelected(int position, View itemView, Object item) {

    }
}
