// Stand-in for the Baidu location SDK's location fix. The stand-in LocationClient builds it from the
// system property yuzu.location ("lat,lng,city[,citycode]"); without it, a fixed point in Shenzhen, the
// city the app defaults to (view/CityCheckedView), is reported as a network fix.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String district;
    private final String street;
    private final String time;

    BDLocation(double latitude, double longitude, String province, String city, String district, String street) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The location named by the yuzu.location setting, or the default point in Shenzhen. */
    static BDLocation fromSetting() {
        String setting = System.getProperty("yuzu.location");
        if (setting != null) {
            String[] parts = setting.split(",");
            if (parts.length >= 3) {
                try {
                    return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                            "", parts[2].trim(), "", "");
                } catch (NumberFormatException ignored) {
                    // an unreadable setting falls back to the default point
                }
            }
        }
        return new BDLocation(22.543099, 114.057868, "广东省", "深圳市", "福田区", "福中三路");
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return 40f;
    }

    public int getLocType() {
        return TypeNetWorkLocation;
    }

    public int getSatelliteNumber() {
        return 0;
    }

    public float getSpeed() {
        return 0f;
    }

    public String getTime() {
        return time;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return "";
    }

    public String getAddrStr() {
        return province + city + district + street;
    }

    public boolean hasPoi() {
        return false;
    }

    public String getPoi() {
        return null;
    }
}
