/*
 * Holds one sellback record as plain String fields, with a getter and setter for each and a
 * toString that prints them all. Fields and accessors are interleaved in several blocks, but Java
 * treats instance fields the same wherever they appear, so all start null and the order has no
 * runtime effect. Nothing is parsed, checked or computed: pay_num, return_num, alltotal_pay,
 * need_pay and price are independent text values. Equals is not overridden, so instances compare
 * by identity.
 */
package com.prirero.smallpangcar.app.bean;

/**
 * No constructor is declared, so the implicit no-argument constructor builds an empty instance
 * that is filled through setters in any order.
 */
public class Sellback_list {
    private String depotid;
    private String product_id;
    private String pay_num;
    private String goods_name;
    /**
     * pay_num and return_num are separate strings, and nothing here relates the two or checks that
     * either is numeric. A caller comparing them must parse both and handle null or bad text.
     */
    private String return_num;

    public String getDepotid() {
        return depotid;
    }

    public void setDepotid(String depotid) {
        this.depotid = depotid;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getPay_num() {
        return pay_num;
    }

    public void setPay_num(String pay_num) {
        this.pay_num = pay_num;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getReturn_num() {
        return return_num;
    }

    public void setReturn_num(String return_num) {
        this.return_num = return_num;
    }

    public String getTradeno() {
        return tradeno;
    }

    public void setTradeno(String tradeno) {
        this.tradeno = tradeno;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReturn_account() {
        return return_account;
    }

    public void setReturn_account(String return_account) {
        this.return_account = return_account;
    }

    public String getSellbackid() {
        return sellbackid;
    }

    public void setSellbackid(String sellbackid) {
        this.sellbackid = sellbackid;
    }

    public String getAlltotal_pay() {
        return alltotal_pay;
    }

    public void setAlltotal_pay(String alltotal_pay) {
        this.alltotal_pay = alltotal_pay;
    }

    /**
     * This second field block sits between accessors; only the declaration text moves. Each field
     * still needs its accessor pair and its toString entry kept in step by hand.
     */
    private String tradeno;
    private String type;
    private String return_account;
    /**
     * Identifier fields such as sellbackid, orderid, item_id, goods_id, product_id and store_id
     * are all strings, with no link enforced between them. Two holders with the same sellbackid
     * are still unequal objects.
     */
    private String sellbackid;
    private String alltotal_pay;
    private String regoperator;

    public String getRegoperator() {
        return regoperator;
    }

    public void setRegoperator(String regoperator) {
        this.regoperator = regoperator;
    }

    public String getOrdersn() {
        return ordersn;
    }

    public void setOrdersn(String ordersn) {
        this.ordersn = ordersn;
    }

    public String getTradestatus() {
        return tradestatus;
    }

    public void setTradestatus(String tradestatus) {
        this.tradestatus = tradestatus;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getRefund_way() {
        return refund_way;
    }

    public void setRefund_way(String refund_way) {
        this.refund_way = refund_way;
    }

    private String ordersn;
    private String tradestatus;
    private String store_name;
    private String store_id;
    private String refund_way;

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getSpec_json() {
        return spec_json;
    }

    public void setSpec_json(String spec_json) {
        this.spec_json = spec_json;
    }

    public String getNeed_pay() {
        return need_pay;
    }

    public void setNeed_pay(String need_pay) {
        this.need_pay = need_pay;
    }

    public String getRegtime() {
        return regtime;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    /**
     * Concatenates every field in declaration order, each wrapped in quotes, and a null field
     * prints as 'null'. For example, with only goods_name set to Oil and price to 9.50, the output
     * contains goods_name='Oil' and price='9.50', while every other entry reads 'null'.
     */
    @Override
    public String toString() {
        return "Sellback_list{" +
                "depotid='" + depotid + '\'' +
                ", product_id='" + product_id + '\'' +
                ", pay_num='" + pay_num + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", return_num='" + return_num + '\'' +
                ", tradeno='" + tradeno + '\'' +
                ", type='" + type + '\'' +
                ", return_account='" + return_account + '\'' +
                ", sellbackid='" + sellbackid + '\'' +
                ", alltotal_pay='" + alltotal_pay + '\'' +
                ", regoperator='" + regoperator + '\'' +
                ", ordersn='" + ordersn + '\'' +
                ", tradestatus='" + tradestatus + '\'' +
                ", store_name='" + store_name + '\'' +
                ", store_id='" + store_id + '\'' +
                ", refund_way='" + refund_way + '\'' +
                ", goods_image='" + goods_image + '\'' +
                ", member_id='" + member_id + '\'' +
                ", spec_json='" + spec_json + '\'' +
                ", need_pay='" + need_pay + '\'' +
                ", regtime='" + regtime + '\'' +
                ", price='" + price + '\'' +
                ", item_id='" + item_id + '\'' +
                ", goods_id='" + goods_id + '\'' +
                ", orderid='" + orderid + '\'' +
                '}';
    }

    private String goods_image;
    private String member_id;
    /**
     * spec_json is kept as one String, and nothing in this class parses it, so any structure
     * inside it is for the caller to read.
     */
    private String spec_json;
    private String need_pay;
    private String regtime;
    private String price;
    private String item_id;
    private String goods_id;
    /**
     * This is the last field, and toString ends its list with orderid. A field added after it
     * should be appended before the closing brace there to keep the printed order matching the
     * declarations.
     */
    private String orderid;
}
