/*
 * Holds one store for the store lists: its location and distance from the user, its name, address,
 * phone and image, a float evaluation score, its opening times and its list of Service entries.
 * Every field is set through a setter, and nothing here computes or checks a value.
 */
package com.prirero.smallpangcar.app.bean;

import java.io.Serializable;
import java.util.List;

public class Stores implements Serializable {
    /**
     * Distance from the user in metres; the getter boxes it so the lists can sort with compareTo.
     */
    private double distance;
    /**
     * The store's own coordinates; nothing here derives the distance from them, so whoever builds
     * a list must call setDistance.
     */
    private double latitude;
    private double longititude;
    private String storeId;
    private String storeName;
    private String storeAddress;
    private String tel;
    private String storeImage;
    private float storeEvaluation;
    /**
     * The opening and closing times are stored as the strings given, with no parsing or range
     * check.
     */
    private String startTime;
    private String endTime;
    /**
     * Kept by reference; getStoreService returns the same list, or null if it was never set.
     */
    private List<Service> storeService;

    /**
     * Autoboxes on each call and is never null. An unset distance reads as 0.0, so such stores
     * come first in an ascending sort.
     */
    public Double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongititude() {
        return longititude;
    }

    public void setLongititude(double longititude) {
        this.longititude = longititude;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getStoreImage() {
        return storeImage;
    }

    public void setStoreImage(String storeImage) {
        this.storeImage = storeImage;
    }

    public float getStoreEvaluation() {
        return storeEvaluation;
    }

    public void setStoreEvaluation(float storeEvaluation) {
        this.storeEvaluation = storeEvaluation;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public List<Service> getStoreService() {
        return storeService;
    }

    public void setStoreService(List<Service> storeService) {
        this.storeService = storeService;
    }
}
