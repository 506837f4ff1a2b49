/*
 * Mutable event object carrying one public int that is set at construction.
 */
package com.prirero.smallpangcar.app.bean;

public class MyEvent {
    public int index;

    public  MyEvent(int index){
        this.index = index;
    }

}
