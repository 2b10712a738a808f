// Stand-in for the Baidu map SDK's marker icon: remembers the file or resource it was made from.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final String path;
    final int resId;

    BitmapDescriptor(String path, int resId) {
        this.path = path;
        this.resId = resId;
    }
}
