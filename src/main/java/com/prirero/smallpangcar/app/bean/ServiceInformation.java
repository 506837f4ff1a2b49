/*
 * Holds mileage, oil and tel as text plus a BigDecimal totalPrice in a serializable data object,
 * each with a plain getter and setter; all four fields start null.
 */
package com.prirero.smallpangcar.app.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class ServiceInformation implements Serializable{
    private String mileage;// 里程数
    private String oil;
    private String tel;
    /**
     * No method here sums anything into totalPrice, so it holds exactly what setTotalPrice was
     * given.
     */
    private BigDecimal totalPrice;// 总价格

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getOil() {
        return oil;
    }

    public void setOil(String oil) {
        this.oil = oil;
    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }
}
