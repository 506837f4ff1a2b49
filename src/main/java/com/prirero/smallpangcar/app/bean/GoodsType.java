/*
 * Holds one goods type as an integer id, a name and a check flag; the flag's getter is named
 * ischeck, and every field keeps its default until a setter runs.
 */
package com.prirero.smallpangcar.app.bean;

public class GoodsType {
    private int typeId;
    private String typeName;
    private boolean ischeck;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public boolean ischeck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
