/*
 * Holds a destination name with its latitude and longitude. The constructor sets them and no
 * setter exists. NavigationUtil reads them to build map-app intents.
 */
package com.prirero.smallpangcar.app.mapcode.enity;

/**
 * 导航目的地：名称和经纬度 (高德坐标)。
 */
public class CustomoLocation {
    private String name;
    private double latitude;
    private double longitude;

    public CustomoLocation(String name, double latitude, double longitude) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
