/*
 * Carries a list of Maintains records; time, mileage and item have setters but no getters, so
 * maintains is the only value this class gives back, as the same list that was set.
 */
package com.prirero.smallpangcar.app.bean;

import java.util.List;

public class MaintenanceRecordsList {
    private String time;
    private String mileage;
    private List<String> item;
    private List<Maintains> maintains;

    public void setTime(String time) {
        this.time = time;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public void setItem(List<String> item) {
        this.item = item;
    }

    public List<Maintains> getMaintains() {
        return maintains;
    }

    public void setMaintains(List<Maintains> maintains) {
        this.maintains = maintains;
    }
}
