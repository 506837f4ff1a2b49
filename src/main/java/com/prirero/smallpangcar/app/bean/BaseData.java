/*
 * Serializable pair of a type string and an image list, with plain getters and setters and no
 * checks.
 */
package com.prirero.smallpangcar.app.bean;

import java.io.Serializable;
import java.util.List;

public class BaseData implements Serializable {
    private String DataType;
    /**
     * Serializing a BaseData also writes this list, which succeeds only if the list and each
     * BaseImage in it are serializable.
     */
    private List<BaseImage> blist;

    public BaseData() {
    }

    public BaseData(String dataType, List<BaseImage> blist) {
        DataType = dataType;
        this.blist = blist;
    }

    public String getDataType() {
        return DataType;
    }

    public void setDataType(String dataType) {
        DataType = dataType;
    }

    public List<BaseImage> getBlist() {
        return blist;
    }

    public void setBlist(List<BaseImage> blist) {
        this.blist = blist;
    }
}
