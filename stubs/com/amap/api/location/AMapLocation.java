// Stand-in for an AMap location fix: coordinates and address, or an error code and text.
package com.amap.api.location;

public class AMapLocation {
    /** Error code of the stand-in when no location is configured (system property amap.latitude unset). */
    public static final int ERROR_CODE_NO_LOCATION = 12;
    /** Error code of the stand-in when amap.latitude/amap.longitude are not numbers. */
    public static final int ERROR_CODE_BAD_LOCATION = 13;

    private final int errorCode;
    private final String errorInfo;
    private final double latitude, longitude;
    private final String province, city, district, address;

    AMapLocation(int errorCode, String errorInfo, double latitude, double longitude,
                 String province, String city, String district, String address) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.address = address;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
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

    public String getAddress() {
        return address;
    }
}
