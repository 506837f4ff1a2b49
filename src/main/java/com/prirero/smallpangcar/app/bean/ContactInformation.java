/*
 * Serializable contact entry holding name, phone and address text, a numeric id and type, and
 * region ids and names. It contains no logic. The region fields can be filled only through
 * setters, because neither constructor takes them.
 */
package com.prirero.smallpangcar.app.bean;

import java.io.Serializable;

public class ContactInformation implements Serializable {

    /**
     * The name is contyId, matching getContyId and setContyId, while the region-name field further
     * down is county.
     */
    private String contyId;
    private int contactId;//联系人编号
    private String contactName;//联系人姓名
    private String contactPhone;//联系人电话
    private String contactAddress;//联系人地址
    /**
     * Free text that is independent of province, city and county; nothing here builds it from them
     * or keeps them in step.
     */
    private String cityInfo;
    private int contactType;//联系人类型
    private String pId;
    private String cid;
    // The region's names; pId, cid and contyId hold their ids.
    private String province;
    private String city;
    private String county;

    /**
     * The argument order puts cityInfo before contactAddress, unlike the field order. Swapping
     * them still compiles, because both are Strings. The region ids and names are left null.
     */
    public ContactInformation(int contactId, String contactName, String contactPhone, String cityInfo, String contactAddress, int contactType) {
        this.contactId = contactId;
        this.contactName = contactName;
        this.contactPhone = contactPhone;
        this.cityInfo = cityInfo;
        this.contactAddress = contactAddress;
        this.contactType = contactType;
    }

    /**
     * Leaves every String null and contactId and contactType at 0.
     */
    public ContactInformation() {

    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getContyId() {
        return contyId;
    }

    public void setContyId(String contyId) {
        this.contyId = contyId;
    }

    public String getCityInfo() {
        return cityInfo;
    }

    public void setCityInfo(String cityInfo) {
        this.cityInfo = cityInfo;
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

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

}
