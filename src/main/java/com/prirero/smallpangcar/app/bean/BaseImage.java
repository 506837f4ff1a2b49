/*
 * Holds one home-page item, with fields for every section type. A given section fills only the
 * fields it uses, and the rest keep Java defaults (null, 0, 0.0). It is Serializable, so it can
 * travel in Intent extras and Bundles. Any field added later must be serializable too, or writing
 * the object fails.
 */
package com.prirero.smallpangcar.app.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One item of a home page section (ad, notice, event, goods or store); imageType names the section.
 */
public class BaseImage implements Serializable {
    /**
     * Has a setter but no getter, like sortNum, so this class never reads either field back.
     */
    private String imageType;
    private int sortNum;
    private int id;
    private String imageName;
    private String imagePath;
    private String skipurl;
    private String attr;
    /**
     * Store fields: the score, the opening and closing times as the strings received, the position
     * and the phone. Unset coordinates read as 0.0, not as missing.
     */
    private double storeScore;
    private String openTime;
    private String closeTime;
    private double latitude;
    private double longitude;
    private String tel;
    private String goodsContent;
    /**
     * Prices are BigDecimal so amounts stay exact. Each is null until set.
     */
    private BigDecimal imagePrice;
    private BigDecimal imageBasePrice;
    /**
     * Goods fields: the product id and have_spec, each 0 until set.
     */
    private int productId;
    private int have_spec;
    /**
     * Goods category id (cat_id).
     */
    private int carId;

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getSkipurl() {
        return skipurl;
    }

    public void setSkipurl(String skipurl) {
        this.skipurl = skipurl;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public double getStoreScore() {
        return storeScore;
    }

    public void setStoreScore(double storeScore) {
        this.storeScore = storeScore;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getGoodsContent() {
        return goodsContent;
    }

    public void setGoodsContent(String goodsContent) {
        this.goodsContent = goodsContent;
    }

    public BigDecimal getImagePrice() {
        return imagePrice;
    }

    public void setImagePrice(BigDecimal imagePrice) {
        this.imagePrice = imagePrice;
    }

    public BigDecimal getImageBasePrice() {
        return imageBasePrice;
    }

    public void setImageBasePrice(BigDecimal imageBasePrice) {
        this.imageBasePrice = imageBasePrice;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getHave_spec() {
        return have_spec;
    }

    public void setHave_spec(int have_spec) {
        this.have_spec = have_spec;
    }

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }
}
