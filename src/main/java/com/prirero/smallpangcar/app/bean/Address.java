/*
 * Plain data holder for one delivery address. It has the contact's name and mobile; province, city
 * and region, each as an id and a display name; the street text; and the default flag. Every field
 * is a string with a getter and a setter, and nothing is checked or derived.
 */
package com.prirero.smallpangcar.app.bean;

public class Address {
    private String addr_id;
    private String name;
    private String mobile;
    /**
     * Ids of the three place levels, stored apart from the names below. Setting an id never
     * updates the matching name.
     */
    private String province_id;
    private String city_id;
    private String region_id;
    private String province;
    private String city;
    private String region;
    private String addr;
    /**
     * Default-address flag, kept as the string it was given; this class never reads it.
     */
    private String def_addr;

    public String getAddr_id() {
        return addr_id;
    }

    public void setAddr_id(String addr_id) {
        this.addr_id = addr_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getDef_addr() {
        return def_addr;
    }

    public void setDef_addr(String def_addr) {
        this.def_addr = def_addr;
    }
}
