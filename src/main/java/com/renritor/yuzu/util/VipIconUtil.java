/*
 * Maps a numeric verification level to its small 24-size certification icon: 1, 2 and 3 each pick
 * a drawable resource, and any other value returns 0, meaning no icon.
 */
package com.renritor.yuzu.util;

import com.renritor.yuzu.R;

public class VipIconUtil {

    public static int zmtIconSmall(int personage_vip){
        if(personage_vip ==1){
            return R.drawable.certification_24_ayk_icon;
        }else if(personage_vip == 2){
            return R.drawable.certification_24_firm_icon;
        }else if(personage_vip == 3){
            return R.drawable.certification_24_personage_icon;
        }else {
            return 0;
        }
    }
}
