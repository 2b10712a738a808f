// Stand-in for the Bririvan ad SDK's resource ids: its two shake images are placeholders in the app's
// res/drawable, so the ids are the app's.
package com.bririvan.sdk.ads;

public final class R {
    public static final class drawable {
        public static final int dm_ads_img_shake = com.renritor.yuzu.R.drawable.dm_ads_img_shake;
        public static final int dm_ads_shake_gif = com.renritor.yuzu.R.drawable.dm_ads_shake_gif;
    }
}
