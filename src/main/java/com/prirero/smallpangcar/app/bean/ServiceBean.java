/*
 * Holds one maintenance item: its id, its name and a selection flag. It serves as the item type of
 * Maintains and is Serializable, so a whole item can be written out and read back.
 */
package com.prirero.smallpangcar.app.bean;

import java.io.Serializable;

public class ServiceBean implements Serializable {
    private String item_id;
    private String item_name;
    /**
     * Whether the maintenance item is selected.
     */
    private boolean falg;

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public boolean isFalg() {
        return falg;
    }

    public void setFalg(boolean falg) {
        this.falg = falg;
    }
}
