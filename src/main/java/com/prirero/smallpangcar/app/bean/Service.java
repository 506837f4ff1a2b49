/*
 * Holds one service entry as a serializable data object: an id and name, lists of marks and of
 * ServiceContent items, a type, a price and a set of int and boolean flags. Every member is a
 * plain field with a getter and setter, and no method reads any field but its own, so callers must
 * keep any rules that link fields. Lists are stored and returned as the same references the caller
 * passes in, so a change made through either side is seen by both.
 */
package com.prirero.smallpangcar.app.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class Service implements Serializable{
    private String serviceId;
    private String serviceName;
    private List<String> serviceMarks;
    private String serviceRecommend;
    private List<ServiceContent> serviceContent;
    private String serviceType;
    /**
     * Separate from ischecked below: isChecked() and setChecked touch only this field, and
     * ischecked() and setIschecked touch only the other, so setting one leaves the other
     * unchanged.
     */
    private boolean isChecked;
    /**
     * Null until setServicePrice is called, because neither constructor sets it.
     */
    private BigDecimal servicePrice;
    private boolean isEd;
    private boolean ischecked;
    private int must;
    private int adviced;
    private String message;
    /**
     * Starts false explicitly, which is the same value the other boolean fields get by default.
     */
    private boolean isopen = false;
    private int nogoods;
    private boolean haveOther;

    public Service(){};

    /**
     * Sets only the id and name, so both lists stay null, the ints stay 0 and the flags stay false
     * until their setters run.
     */
    public Service(String serviceId, String serviceName) {
        this.serviceId = serviceId;
        this.serviceName = serviceName;
    }

    /**
     * Sets the six descriptive fields, while price, flags, counts and message keep their defaults
     * of null, false or 0.
     */
    public Service(String serviceId, String serviceName,
                   List<String> serviceMarks, String serviceRecommend,
                   List<ServiceContent> serviceContent, String serviceType) {
        super();
        this.serviceId = serviceId;
        this.serviceName = serviceName;
        this.serviceMarks = serviceMarks;
        this.serviceRecommend = serviceRecommend;
        this.serviceContent = serviceContent;
        this.serviceType = serviceType;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public List<String> getServiceMarks() {
        return serviceMarks;
    }

    public void setServiceMarks(List<String> serviceMarks) {
        this.serviceMarks = serviceMarks;
    }

    public String getServiceRecommend() {
        return serviceRecommend;
    }

    public void setServiceRecommend(String serviceRecommend) {
        this.serviceRecommend = serviceRecommend;
    }

    public List<ServiceContent> getServiceContent() {
        return serviceContent;
    }

    public void setServiceContent(List<ServiceContent> serviceContent) {
        this.serviceContent = serviceContent;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public BigDecimal getServicePrice() {
        return servicePrice;
    }

    public void setServicePrice(BigDecimal servicePrice) {
        this.servicePrice = servicePrice;
    }

    public boolean isEd() {
        return isEd;
    }

    /**
     * The parameter is named ed, so the assignment reaches the field isEd without a this prefix.
     */
    public void setEd(boolean ed) {
        isEd = ed;
    }

    public boolean ischecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    public int getMust() {
        return must;
    }

    public void setMust(int must) {
        this.must = must;
    }

    public int getAdviced() {
        return adviced;
    }

    public void setAdviced(int adviced) {
        this.adviced = adviced;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isopen() {
        return isopen;
    }

    public void setIsopen(boolean isopen) {
        this.isopen = isopen;
    }

    public int getNogoods() {
        return nogoods;
    }

    public void setNogoods(int nogoods) {
        this.nogoods = nogoods;
    }

    public boolean isHaveOther() {
        return haveOther;
    }

    public void setHaveOther(boolean haveOther) {
        this.haveOther = haveOther;
    }
}
