/*
 * Serializable id and name pair with plain accessors.
 */
package com.prirero.smallpangcar.app.bean;

import java.io.Serializable;

public class Nav implements Serializable {
    private int nav_Id;
    private String nav_Name;

    public Nav(int nav_Id, String nav_Name) {
        this.nav_Id = nav_Id;
        this.nav_Name = nav_Name;
    }

    /**
     * Leaves nav_Id at 0 and nav_Name null, to be filled through the setters.
     */
    public Nav() {
    }

    public int getNav_Id() {
        return nav_Id;
    }

    public void setNav_Id(int nav_Id) {
        this.nav_Id = nav_Id;
    }

    public String getNav_Name() {
        return nav_Name;
    }

    public void setNav_Name(String nav_Name) {
        this.nav_Name = nav_Name;
    }
}
