/*
 * Carries one car's catalog choice or garage data, and also serves as an event object, so one
 * class moves through the selectors, the adapters and EventBus posts. Each setter only stores its
 * value; no field is derived from another and nothing is validated. The field defaults matter: a
 * new Car is already a car-chosen event, with no model id, and is not the default car. Every field
 * is a primitive or a String, so the whole object serializes, for example in an Intent extra.
 */
package com.prirero.smallpangcar.app.bean;

import java.io.Serializable;

/**
 * One car: a catalog entry (brand, series, displacement, gearbox, model year) or a garage record. It is also
 * the EventBus event the car and order screens listen to, told apart by index.
 */
public class Car implements Serializable {
    /**
     * Event kind for EventBus subscribers: 1001 (the default) hands a newly chosen car to the home,
     * service and order screens, 2005 reloads the stored login and car data, 26 a received push,
     * 198 a changed maintenance record, and the order tabs reload on their own tab index.
     */
    private int index = 1001;
    private String company_name;
    /**
     * Brand name shown in the brand cells and rows by CarGridViewAdapter.
     */
    private String car_name;
    /**
     * Series text, shown as a row by CarListSecondViewAdapter.
     */
    private String car_style;
    /**
     * Catalog id of the car model (a brand id in the brand list); -1 while no car is chosen, as the
     * service screen's checks read it.
     */
    private int car_id = -1;
    /**
     * Mileage kept as a string; this class never parses it.
     */
    private String mileage;
    private String yearName;
    /**
     * "1" marks the default car and makes the garage screens reload when the car is posted; "0" (the
     * default, also for events that carry only an index) leaves them alone.
     */
    private String isMark = "0";
    /**
     * Brand image URL that CarGridViewAdapter passes to ImageLoader. A null or empty value shows
     * default_img.
     */
    private String car_image;
    private int car_serId;
    private String car_model;
    private int car_modelId;
    private int caseId;
    private String caseName;
    private int yearId;
    /**
     * Id of the garage record (member car).
     */
    private int id;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCar_name() {
        return car_name;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public String getCar_style() {
        return car_style;
    }

    public void setCar_style(String car_style) {
        this.car_style = car_style;
    }

    public int getCar_id() {
        return car_id;
    }

    public void setCar_id(int car_id) {
        this.car_id = car_id;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getYearName() {
        return yearName;
    }

    public void setYearName(String yearName) {
        this.yearName = yearName;
    }

    public String getIsMark() {
        return isMark;
    }

    public void setIsMark(String isMark) {
        this.isMark = isMark;
    }

    public String getCar_image() {
        return car_image;
    }

    public void setCar_image(String car_image) {
        this.car_image = car_image;
    }

    public int getCar_serId() {
        return car_serId;
    }

    public void setCar_serId(int car_serId) {
        this.car_serId = car_serId;
    }

    public String getCar_model() {
        return car_model;
    }

    public void setCar_model(String car_model) {
        this.car_model = car_model;
    }

    public int getCar_modelId() {
        return car_modelId;
    }

    public void setCar_modelId(int car_modelId) {
        this.car_modelId = car_modelId;
    }

    public int getCaseId() {
        return caseId;
    }

    public void setCaseId(int caseId) {
        this.caseId = caseId;
    }

    public String getCaseName() {
        return caseName;
    }

    public void setCaseName(String caseName) {
        this.caseName = caseName;
    }

    public int getYearId() {
        return yearId;
    }

    public void setYearId(int yearId) {
        this.yearId = yearId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
