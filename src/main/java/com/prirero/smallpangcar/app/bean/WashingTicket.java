/*
 * Holds one ticket record as five string fields with getters and setters, and renders all five in
 * toString. Unlike the other beans in this package, it does not implement Serializable.
 */
package com.prirero.smallpangcar.app.bean;

/**
 * 洗车券实体类
 */

public class WashingTicket {

    private String create_time;
    private String type_name;
    /**
     * used is kept as text rather than a boolean, so whatever string is set is stored unchanged.
     */
    private String used;
    private String bonus_id;
    private String bonus_sn;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getUsed() {
        return used;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    public String getBonus_id() {
        return bonus_id;
    }

    public void setBonus_id(String bonus_id) {
        this.bonus_id = bonus_id;
    }

    public String getBonus_sn() {
        return bonus_sn;
    }

    public void setBonus_sn(String bonus_sn) {
        this.bonus_sn = bonus_sn;
    }

    @Override
    public String toString() {
        // Each field is written as name='value', and a null field prints as null, so a fresh
        // object gives WashingTicket{create_time='null', type_name='null', used='null',
        // bonus_id='null', bonus_sn='null'}.
        return "WashingTicket{" +
                "create_time='" + create_time + '\'' +
                ", type_name='" + type_name + '\'' +
                ", used='" + used + '\'' +
                ", bonus_id='" + bonus_id + '\'' +
                ", bonus_sn='" + bonus_sn + '\'' +
                '}';
    }
}
