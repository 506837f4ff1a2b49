/*
 * Holds one maintenance record of a member's car: its id, car id, mileage, maintain time and
 * create time, all kept as strings, plus a list of ServiceBean items.
 */
package com.prirero.smallpangcar.app.bean;

import java.util.List;

public class Maintains {
    private String id;
    /**
     * Set-only: there is no getter, so this class never hands the car id back.
     */
    private String member_car_id;
    private String mileage;
    private String maintain_time;
    private String create_time;
    /**
     * Stored by reference as passed; getItems returns that same list, or null if setItems never
     * ran.
     */
    private List<ServiceBean> items;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMember_car_id(String member_car_id) {
        this.member_car_id = member_car_id;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getMaintain_time() {
        return maintain_time;
    }

    public void setMaintain_time(String maintain_time) {
        this.maintain_time = maintain_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public List<ServiceBean> getItems() {
        return items;
    }

    public void setItems(List<ServiceBean> items) {
        this.items = items;
    }
}
