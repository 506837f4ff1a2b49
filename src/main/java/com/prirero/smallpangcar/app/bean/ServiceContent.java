/*
 * Describes one item inside a service as a serializable data object: an id, name, image path, base
 * and discount prices, an attribute text, and several int ids and counts plus one flag. Each
 * getter returns its field and each setter only assigns it. No method compares the two prices or
 * checks scNum against maxNum, so those rules are left to callers.
 */
package com.prirero.smallpangcar.app.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class ServiceContent implements Serializable{
    private String scId;
    private String scName;
    private String scImgPath;
    /**
     * Both prices are BigDecimal and start null, and the no-argument constructor leaves them
     * unset, so callers must handle null before doing arithmetic with them.
     */
    private BigDecimal basePrice;
    private BigDecimal discountPrice;
    private String attrsCountent;
    private int scType;
    private int scNum;
    private int productId;
    private int carId;
    private int have_spec;
    private int catId;
    private int maxNum;
    private boolean isHaveOther;

    public ServiceContent(){};

    /**
     * Fills the seven text, price and count fields, while scType, productId, carId, have_spec,
     * catId, maxNum and isHaveOther keep their defaults of 0 or false.
     */
    public ServiceContent(String scId, String scName, String scImgPath,
                          BigDecimal basePrice, BigDecimal discountPrice,
                          String attrsCountent, int scNum) {
        super();
        this.scId = scId;
        this.scName = scName;
        this.scImgPath = scImgPath;
        this.basePrice = basePrice;
        this.discountPrice = discountPrice;
        this.attrsCountent = attrsCountent;
        this.scNum = scNum;
    }

    public String getScId() {
        return scId;
    }

    public void setScId(String scId) {
        this.scId = scId;
    }

    public String getScName() {
        return scName;
    }

    public void setScName(String scName) {
        this.scName = scName;
    }

    public String getScImgPath() {
        return scImgPath;
    }

    public void setScImgPath(String scImgPath) {
        this.scImgPath = scImgPath;
    }

    public BigDecimal getBasePrice() {
        return basePrice;
    }

    public void setBasePrice(BigDecimal basePrice) {
        this.basePrice = basePrice;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getAttrsCountent() {
        return attrsCountent;
    }

    public void setAttrsCountent(String attrsCountent) {
        this.attrsCountent = attrsCountent;
    }

    public int getScType() {
        return scType;
    }

    public void setScType(int scType) {
        this.scType = scType;
    }

    public int getScNum() {
        return scNum;
    }

    public void setScNum(int scNum) {
        this.scNum = scNum;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public int getHave_spec() {
        return have_spec;
    }

    public void setHave_spec(int have_spec) {
        this.have_spec = have_spec;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public boolean isHaveOther() {
        return isHaveOther;
    }

    /**
     * The setter is named setHaveOther and the getter isHaveOther, so bean tools see the property
     * as haveOther even though the field is named isHaveOther.
     */
    public void setHaveOther(boolean haveOther) {
        isHaveOther = haveOther;
    }
}
