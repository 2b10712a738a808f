/*
 * Builds a route URI for Baidu Maps or Amap from two LatLng points and their names, then opens it
 * with an intent pinned to that app's package. isInstallByread reports whether a package is
 * present, so a caller can choose the app before navigating.
 */
package com.renritor.yuzu.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.renritor.yuzu.application.YZApplication;

/**
 * Hands a route to an installed map app (Baidu or Amap).
 */
public class NavigatorUtils {

    public static boolean isInstallByread(String packageName) {
        try {
            // Only whether the lookup succeeds matters; an unknown package throws
            // NameNotFoundException, which gives false.
            YZApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void baiduNavigator(Context context, LatLng start, LatLng end, String startName,
                                      String endName, String city) {
        // Each point goes in as latitude,longitude, e.g. a start at (31.2, 121.5) named "A" gives
        // origin=latlng:31.2,121.5|name:A.
        String uri = "baidumap://map/direction?origin=latlng:" + start.latitude + "," + start.longitude
                + "|name:" + startName + "&destination=latlng:" + end.latitude + "," + end.longitude
                + "|name:" + endName + "&region=" + city + "&mode=driving";
        open(context, uri, "com.baidu.BaiduMap");
    }

    public static void gaoDeNavigator(Context context, LatLng start, LatLng end, String startName, String endName) {
        String uri = "androidamap://route?sourceApplication=" + context.getPackageName()
                + "&slat=" + start.latitude + "&slon=" + start.longitude + "&sname=" + startName
                + "&dlat=" + end.latitude + "&dlon=" + end.longitude + "&dname=" + endName + "&dev=0&t=0";
        open(context, uri, "com.autonavi.minimap");
    }

    private static void open(Context context, String uri, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // With the package set, no other app can answer the intent; if that package is not
        // installed, startActivity throws ActivityNotFoundException.
        intent.setPackage(pkg);
        context.startActivity(intent);
    }
}
