/*
 * Stores two first-run flags, isPrivacyFrist and isMainFrist, as booleans in one SharedPreferences
 * file named isPrivacyFrist. The getters default to true when the key is absent and return false
 * if no preferences object is returned.
 */
package com.renritor.yuzu.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.renritor.yuzu.application.YZApplication;

public class AppPreferencesUtils {


    public static boolean isPrivacyFrist(){
        SharedPreferences sTitleSP = YZApplication.getInstance().getSharedPreferences("isPrivacyFrist", Context.MODE_PRIVATE);
        if(sTitleSP != null){
            // Returns true when the key was never written, so a fresh install counts as a first
            // run.
            return sTitleSP.getBoolean("isPrivacyFrist",true);
        }else{
            return false;
        }
    }


    public static void setPrivacyFrist(boolean showFrist){
        SharedPreferences sTitleSP = YZApplication.getInstance().getSharedPreferences("isPrivacyFrist", Context.MODE_PRIVATE);
        if(sTitleSP != null){
            SharedPreferences.Editor editor = sTitleSP.edit();//获取编辑器
            editor.putBoolean("isPrivacyFrist", showFrist);
            // commit writes synchronously, so the flag is on disk before this method returns.
            editor.commit();
        }
    }






    public static boolean isMainFrist(){
        SharedPreferences sTitleSP = YZApplication.getInstance().getSharedPreferences("isPrivacyFrist", Context.MODE_PRIVATE);
        if(sTitleSP != null){
            return sTitleSP.getBoolean("isMainFrist",true);
        }else{
            return false;
        }
    }


    public static void setMainFrist(boolean showFrist){
        SharedPreferences sTitleSP = YZApplication.getInstance().getSharedPreferences("isPrivacyFrist", Context.MODE_PRIVATE);
        if(sTitleSP != null){
            SharedPreferences.Editor editor = sTitleSP.edit();//获取编辑器
            // Same file as the privacy flag; only the key differs.
            editor.putBoolean("isMainFrist", showFrist);
            editor.commit();
        }
    }



}
