/*
 * Serializable description of one product line: ids, image path, title, content, two BigDecimal
 * prices, counts and a selection flag. It contains no logic; callers read and write fields through
 * plain accessors, and no rule between the counts is kept here.
 */
package com.prirero.smallpangcar.app.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class Goods implements Serializable {
    private int goodsId;
    private int carId;
    private int catId;
    /**
     * Nothing here ties maxNum to goodsCount or buy_count, so any limit must be checked by
     * callers; all three default to 0.
     */
    private int maxNum;
    private int buy_count;
    private String goodsPath;
    private int have_spec;
    private String goodsTitle;
    private String goodsContent;
    /**
     * Prices are BigDecimal, so money arithmetic avoids binary floating-point rounding; both are
     * null unless set, for example by the six-argument constructor.
     */
    private BigDecimal goodsPrice;
    private BigDecimal goodsBasePrice;
    private int goodsCount;
    /**
     * The accessors are isSelect and setSelect, following the boolean bean convention, so bean
     * tools see the property as select; it defaults to false.
     */
    private boolean isSelect;
    private int productId;


    public Goods() {
    }

    /**
     * Sets only the display fields and the prices; carId, catId, productId, the counts, have_spec
     * and the flag keep their defaults of 0 or false.
     */
    public Goods(int goodsId, String goodsPath, String goodsTitle, String goodsContent, BigDecimal goodsPrice, BigDecimal goodsBasePrice) {
        this.goodsId = goodsId;
        this.goodsPath = goodsPath;
        this.goodsTitle = goodsTitle;
        this.goodsContent = goodsContent;
        this.goodsPrice = goodsPrice;
        this.goodsBasePrice = goodsBasePrice;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsPath() {
        return goodsPath;
    }

    public void setGoodsPath(String goodsPath) {
        this.goodsPath = goodsPath;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public String getGoodsContent() {
        return goodsContent;
    }

    public void setGoodsContent(String goodsContent) {
        this.goodsContent = goodsContent;
    }

    public BigDecimal getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(BigDecimal goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public BigDecimal getGoodsBasePrice() {
        return goodsBasePrice;
    }

    public void setGoodsBasePrice(BigDecimal goodsBasePrice) {
        this.goodsBasePrice = goodsBasePrice;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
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

    public int getBuy_count() {
        return buy_count;
    }

    public void setBuy_count(int buy_count) {
        this.buy_count = buy_count;
    }
}
