/*
 * Holds one row of an order list in mutable fields with plain getters, setters and a toString.
 * Every field is a String except images, a list of strings, and each starts as null.
 */
package com.prirero.smallpangcar.app.bean;

import java.util.List;

public class Order_List {

    private String is_return;
    private String is_cancel;
    private String have_service;
    private String order_amount;
    private String sn;
    private String goods_num;
    private String status;
    private String order_id;
    /**
     * images is stored and returned as the caller's own list object, so later edits to that list
     * appear here. Order_Details has no images or is_return field, while the other eight names
     * here also exist there.
     */
    private List<String> images;
    private String commented;


    public String getIs_return() {
        return is_return;
    }

    public void setIs_return(String is_return) {
        this.is_return = is_return;
    }

    public String getIs_cancel() {
        return is_cancel;
    }

    public void setIs_cancel(String is_cancel) {
        this.is_cancel = is_cancel;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getCommented() {
        return commented;
    }

    public void setCommented(String commented) {
        this.commented = commented;
    }

    public String getHave_service() {
        return have_service;
    }

    public void setHave_service(String have_service) {
        this.have_service = have_service;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    /**
     * Prints the fields in a different order from their declaration, starting with have_service
     * and ending with is_cancel and is_return. Null values appear as 'null', and images prints
     * through the list's toString without quotes.
     */
    @Override
    public String toString() {
        return "Order_List{" +
                "have_service='" + have_service + '\'' +
                ", order_amount='" + order_amount + '\'' +
                ", sn='" + sn + '\'' +
                ", goods_num='" + goods_num + '\'' +
                ", status='" + status + '\'' +
                ", order_id='" + order_id + '\'' +
                ", images=" + images +
                ", commented='" + commented + '\'' +
                ", is_cancel='" + is_cancel + '\'' +
                ", is_return='" + is_return + '\'' +
                '}';
    }
}
