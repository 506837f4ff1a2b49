/*
 * Serializable record of one car in which every field is a String, including mileage, year and
 * volume. Values therefore arrive and leave as text, and any numeric use needs parsing by the
 * caller. The getters and setters only store and return references, and toString is the only
 * logic, printing every field.
 */
package com.prirero.smallpangcar.app.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure; adding, removing
 * or retyping fields makes previously serialized instances fail to deserialize.
 */
public class CarFile implements Serializable {
    private String car_name;
    /**
     * id and car_id are separate fields, and nothing here links them or requires them to agree;
     * toString prints both, id first.
     */
    private String id;
    private String logo;
    private String mileage;
    private String series_name;
    /**
     * Kept as a String rather than a boolean, so callers compare text; it is null until set.
     */
    private String is_default;
    private String license_time;
    private String gear;
    private String volume;
    private String year;
    private String brand_name;
    private String company_name;
    private String mname;
    private String car_id;

    public String getCar_name() {
        return car_name;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getSeries_name() {
        return series_name;
    }

    public void setSeries_name(String series_name) {
        this.series_name = series_name;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public String getLicense_time() {
        return license_time;
    }

    public void setLicense_time(String license_time) {
        this.license_time = license_time;
    }

    public String getGear() {
        return gear;
    }

    public void setGear(String gear) {
        this.gear = gear;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    /**
     * Fields appear in a different order from their declaration, and a null field prints as the
     * text null inside the quotes; for example, an unset logo gives logo='null'.
     */
    @Override
    public String toString() {
        return "CarFile{" +
                "id='" + id + '\'' +
                ", car_id='" + car_id + '\'' +
                ", logo='" + logo + '\'' +
                ", mileage='" + mileage + '\'' +
                ", mname='" + mname + '\'' +
                ", series_name='" + series_name + '\'' +
                ", is_default='" + is_default + '\'' +
                ", license_time='" + license_time + '\'' +
                ", gear='" + gear + '\'' +
                ", volume='" + volume + '\'' +
                ", year='" + year + '\'' +
                ", car_name='" + car_name + '\'' +
                ", brand_name='" + brand_name + '\'' +
                ", company_name='" + company_name + '\'' +
                '}';
    }
}
