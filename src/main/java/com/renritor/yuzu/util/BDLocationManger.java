/*
 * Wraps a single Baidu LocationClient, built once on the application context, and hands each fix
 * to whichever listener asked last. A listener is served at most once: the receive callback clears
 * it before dispatching, so later fixes arrive with nobody waiting and are dropped.
 */
package com.renritor.yuzu.util;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.renritor.yuzu.application.YZApplication;

/**
 * One location client for the whole app: a screen asks for a fix and gets it back once through
 * its BaiduLocationLinstener (success with the fix, or failed).
 */
public class BDLocationManger {

    public interface BaiduLocationLinstener {
        void locationSuccess(BDLocation location);

        void locationFailed();
    }

    private static BDLocationManger instance;

    private LocationClient client;
    private BaiduLocationLinstener listener;

    public static synchronized BDLocationManger getInstance() {
        if (instance == null) {
            instance = new BDLocationManger();
        }
        return instance;
    }

    /**
     * Returns at once when the client already exists, so repeated calls keep one client and one
     * registered receiver.
     */
    public void initLocationService() {
        if (client != null) {
            return;
        }
        client = new LocationClient(YZApplication.getInstance());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                BaiduLocationLinstener l = listener;
                listener = null;
                if (l == null) {
                    return;
                }
                // Only GPS and network fix types count as success; a null location or any other
                // type reports failure.
                if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
                        || location.getLocType() == BDLocation.TypeNetWorkLocation)) {
                    l.locationSuccess(location);
                } else {
                    l.locationFailed();
                }
            }
        });
    }

    /** Asks for one fix for l (replacing any listener still waiting). */
    public void requestLocation(BaiduLocationLinstener l) {
        initLocationService();
        listener = l;
        // A client that is already started is asked for a new fix; otherwise starting it produces
        // the first fix.
        if (client.isStarted()) {
            client.requestLocation();
        } else {
            client.start();
        }
    }

    public void stopLocation() {
        // Clearing the listener first means a fix already on its way is ignored.
        listener = null;
        if (client != null && client.isStarted()) {
            client.stop();
        }
    }
}
