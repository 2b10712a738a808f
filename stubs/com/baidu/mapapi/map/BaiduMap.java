// Stand-in for the Baidu map SDK's map controller. Nothing is drawn: it keeps the map status, the markers
// and info window the code adds, and calls the click listeners for taps that MapView hands on.
package com.baidu.mapapi.map;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    /** Marker hit radius of a tap, in pixels. */
    private static final int HIT_RADIUS = 40;

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<>();
    private LatLng center;
    private float zoom = 12;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private InfoWindow infoWindow;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        if (myLocationEnabled) {
            myLocationData = data;
        }
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            center = update.target;
        }
        if (update.zoom > 0) {
            zoom = update.zoom;
        }
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    void removeMarker(Marker marker) {
        markers.remove(marker);
    }

    public void clear() {
        markers.clear();
        hideInfoWindow();
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        if (window.view != null && window.view.getParent() == null) {
            mapView.addView(window.view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.Gravity.CENTER));
        }
    }

    public void hideInfoWindow() {
        if (infoWindow != null && infoWindow.view != null && infoWindow.view.getParent() == mapView) {
            mapView.removeView(infoWindow.view);
        }
        infoWindow = null;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Metres per pixel at the centre for the current zoom (web mercator scale). */
    private double metresPerPixel() {
        return 156543.034 * Math.cos(Math.toRadians(center.latitude)) / Math.pow(2, zoom);
    }

    /** The markers on the map, for the start to show and tap. */
    public List<Marker> getMarkers() {
        return markers;
    }

    /** Where a point is drawn on the map view, in its pixels (the centre in the middle); null before the map has a centre. */
    public PointF toScreen(LatLng p) {
        if (center == null) {
            return null;
        }
        double mpp = metresPerPixel();
        return new PointF((float) (mapView.getWidth() / 2.0 + (p.longitude - center.longitude) * 111320.0 * Math.cos(Math.toRadians(center.latitude)) / mpp),
                (float) (mapView.getHeight() / 2.0 - (p.latitude - center.latitude) * 111320.0 / mpp));
    }

    /** A tap at (x, y) of the map view: the topmost marker within reach gets it, else the map. */
    void onTap(float x, float y, int width, int height) {
        if (center == null) {
            if (mapClickListener != null) {
                mapClickListener.onMapClick(null);
            }
            return;
        }
        double mpp = metresPerPixel();
        double metresPerDegLat = 111320.0;
        double metresPerDegLng = 111320.0 * Math.cos(Math.toRadians(center.latitude));
        Marker hit = null;
        for (Marker m : markers) {
            if (m.getPosition() == null) {
                continue;
            }
            PointF p = toScreen(m.getPosition());
            if (Math.hypot(p.x - x, p.y - y) <= HIT_RADIUS
                    && (hit == null || m.getZIndex() >= hit.getZIndex())) {
                hit = m;
            }
        }
        if (hit != null && markerClickListener != null) {
            markerClickListener.onMarkerClick(hit);
            return;
        }
        if (mapClickListener != null) {
            double lat = center.latitude - (y - height / 2.0) * mpp / metresPerDegLat;
            double lng = center.longitude + (x - width / 2.0) * mpp / metresPerDegLng;
            mapClickListener.onMapClick(new LatLng(lat, lng));
        }
    }
}
