/*
 * Holds one city for the city lists: its name, its coordinates and a selection flag. The
 * three-argument constructor suits fixed lists, and the no-arg one suits filling by setters. It is
 * Serializable, so a city can be written out as one whole object.
 */
package com.prirero.smallpangcar.app.bean;

import java.io.Serializable;

/**
 * One city of the city lists. The names carry no "市" suffix, so a located city name such as
 * "合肥市" contains the listed "合肥".
 */
public class MyCity implements Serializable {
    /**
     * Set only by the three-argument constructor and never read back, since no getter exists.
     */
    private String city_id;
    private String city_name;
    /**
     * Third constructor argument; the hot city lists always pass "100". Nothing reads it.
     */
    private String city_type;
    private double latitude;
    private double longititude;
    /**
     * Selection flag; it stays false until setIschecked runs.
     */
    private boolean ischecked;

    public MyCity() {
        super();
    }

    public MyCity(String city_id, String city_name, String city_type) {
        super();
        this.city_id = city_id;
        this.city_name = city_name;
        this.city_type = city_type;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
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

    public boolean ischecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }
}
