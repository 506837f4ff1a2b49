/*
 * Holds one order's details as a mutable data holder: every field but goods is a String, each
 * field has a plain getter and setter, and toString prints all of them. No method reads or changes
 * a value beyond storing or returning it, so nothing is parsed, validated or derived, and fields
 * stay null until a setter runs. The goods field holds a list of GoodsList entries, the only
 * structured part of the record. Equality is not overridden, so two instances with the same values
 * are still unequal under equals and count as distinct keys in hash-based collections.
 */
package com.prirero.smallpangcar.app.bean;

import java.util.List;

/**
 * No constructor is declared, so Java supplies the public no-argument one. An instance starts
 * empty and is filled through setters, and no setter depends on another having run first, so call
 * order does not matter.
 */
public class Order_Details {

    /**
     * Fields are split into two blocks, this one and another after toString. Java gives instance
     * fields without initializers the same null start wherever they are declared, so the split has
     * no effect on behaviour. A new field still has to be added to the accessors and to toString
     * by hand before it appears in the printed form.
     */
    private String delivery_time;
    private String depotid;
    private String ship_mobile;

    private String remark;

    private String tel;

    /**
     * Values whose names suggest prices, flags or counts, such as protect_price, paymoney,
     * is_cancel and service_fee, are all kept as raw String. A caller that compares or computes
     * with them must parse the text itself and decide what to do with null, empty or non-numeric
     * content, since nothing in this class checks it.
     */
    private String protect_price;
    private String confirm_service_time;
    private String paymoney;
    private String is_cancel;
    private String ship_email;
    private String service_fee;

    /**
     * Time fields such as confirm_ship_time, ship_time, signing_time and sale_cmpl_time carry no
     * enforced format here. They compare or sort only as text unless a caller converts them, and
     * text order matches time order only if every value uses the same zero-padded layout.
     */
    private String confirm_ship_time;
    private String store_name;
    private String ship_no;
    private String parent_id;
    private String ship_time;
    private String signing_time;
    private String bill_sn;
    private String sn;
    private String goods_num;
    private String sale_cmpl_time;
    /**
     * status, is_cancel, commented and have_service also exist under the same names in Order_List,
     * so values can be copied between the two holders field by field without renaming.
     */
    private String status;
    private String shipping_type;

    private String shipping_area;

    private String store_id;
    private String complete_time;

    private String attr;

    private String car_name;

    private String commented;

    private String discount;
    private String have_service;

    /**
     * Every getter returns its field directly and every setter overwrites it with no check.
     * Setting null is accepted and a later getter returns null, and a second call to the same
     * setter simply replaces the earlier value.
     */
    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public String getDepotid() {
        return depotid;
    }

    public void setDepotid(String depotid) {
        this.depotid = depotid;
    }

    public String getShip_mobile() {
        return ship_mobile;
    }

    public void setShip_mobile(String ship_mobile) {
        this.ship_mobile = ship_mobile;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getProtect_price() {
        return protect_price;
    }

    public void setProtect_price(String protect_price) {
        this.protect_price = protect_price;
    }

    public String getConfirm_service_time() {
        return confirm_service_time;
    }

    public void setConfirm_service_time(String confirm_service_time) {
        this.confirm_service_time = confirm_service_time;
    }

    public String getPaymoney() {
        return paymoney;
    }

    public void setPaymoney(String paymoney) {
        this.paymoney = paymoney;
    }

    public String getIs_cancel() {
        return is_cancel;
    }

    public void setIs_cancel(String is_cancel) {
        this.is_cancel = is_cancel;
    }

    public String getShip_email() {
        return ship_email;
    }

    public void setShip_email(String ship_email) {
        this.ship_email = ship_email;
    }

    public String getService_fee() {
        return service_fee;
    }

    public void setService_fee(String service_fee) {
        this.service_fee = service_fee;
    }

    public String getConfirm_ship_time() {
        return confirm_ship_time;
    }

    public void setConfirm_ship_time(String confirm_ship_time) {
        this.confirm_ship_time = confirm_ship_time;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getShip_no() {
        return ship_no;
    }

    public void setShip_no(String ship_no) {
        this.ship_no = ship_no;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getShip_time() {
        return ship_time;
    }

    public void setShip_time(String ship_time) {
        this.ship_time = ship_time;
    }

    public String getSigning_time() {
        return signing_time;
    }

    public void setSigning_time(String signing_time) {
        this.signing_time = signing_time;
    }

    public String getBill_sn() {
        return bill_sn;
    }

    public void setBill_sn(String bill_sn) {
        this.bill_sn = bill_sn;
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

    public String getSale_cmpl_time() {
        return sale_cmpl_time;
    }

    public void setSale_cmpl_time(String sale_cmpl_time) {
        this.sale_cmpl_time = sale_cmpl_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShipping_type() {
        return shipping_type;
    }

    public void setShipping_type(String shipping_type) {
        this.shipping_type = shipping_type;
    }

    public String getShipping_area() {
        return shipping_area;
    }

    public void setShipping_area(String shipping_area) {
        this.shipping_area = shipping_area;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getComplete_time() {
        return complete_time;
    }

    public void setComplete_time(String complete_time) {
        this.complete_time = complete_time;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public String getCar_name() {
        return car_name;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public String getCommented() {
        return commented;
    }

    public void setCommented(String commented) {
        this.commented = commented;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getHave_service() {
        return have_service;
    }

    public void setHave_service(String have_service) {
        this.have_service = have_service;
    }

    /**
     * Getters from here on read fields that are declared only after toString. Java resolves
     * instance fields across the whole class body, so their position below the methods does not
     * change what these return.
     */
    public String getShip_status() {
        return ship_status;
    }

    public void setShip_status(String ship_status) {
        this.ship_status = ship_status;
    }

    public String getAdmin_remark() {
        return admin_remark;
    }

    public void setAdmin_remark(String admin_remark) {
        this.admin_remark = admin_remark;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getLogi_name() {
        return logi_name;
    }

    public void setLogi_name(String logi_name) {
        this.logi_name = logi_name;
    }

    public String getGainedpoint() {
        return gainedpoint;
    }

    public void setGainedpoint(String gainedpoint) {
        this.gainedpoint = gainedpoint;
    }

    public String getShip_day() {
        return ship_day;
    }

    public void setShip_day(String ship_day) {
        this.ship_day = ship_day;
    }

    public String getConfirm_time() {
        return confirm_time;
    }

    public void setConfirm_time(String confirm_time) {
        this.confirm_time = confirm_time;
    }

    public String getShip_zip() {
        return ship_zip;
    }

    public void setShip_zip(String ship_zip) {
        this.ship_zip = ship_zip;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public String getPimported() {
        return pimported;
    }

    public void setPimported(String pimported) {
        this.pimported = pimported;
    }

    public String getShipping_amount() {
        return shipping_amount;
    }

    public void setShipping_amount(String shipping_amount) {
        this.shipping_amount = shipping_amount;
    }

    public String getShip_name() {
        return ship_name;
    }

    public void setShip_name(String ship_name) {
        this.ship_name = ship_name;
    }

    /**
     * Returns the same list object held in the field, not a copy. Adding to or removing from the
     * returned list therefore changes this order's goods as seen by every later getGoods and
     * toString call.
     */
    public List<GoodsList> getGoods() {
        return goods;
    }

    /**
     * Stores the caller's list reference as is, so if the caller keeps and later edits that list,
     * the edits show up here too. Passing null leaves goods null, which toString prints as
     * goods=null.
     */
    public void setGoods(List<GoodsList> goods) {
        this.goods = goods;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    /**
     * Sellback_list spells its similar-looking fields orderid and ordersn without the underscore
     * used in order_id here, so any name-based or reflective mapping treats them as different
     * fields.
     */
    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getShip_regionid() {
        return ship_regionid;
    }

    public void setShip_regionid(String ship_regionid) {
        this.ship_regionid = ship_regionid;
    }

    public String getImported() {
        return imported;
    }

    public void setImported(String imported) {
        this.imported = imported;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getGoods_amount() {
        return goods_amount;
    }

    public void setGoods_amount(String goods_amount) {
        this.goods_amount = goods_amount;
    }

    public String getService_time() {
        return service_time;
    }

    public void setService_time(String service_time) {
        this.service_time = service_time;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getAppointment_time() {
        return appointment_time;
    }

    public void setAppointment_time(String appointment_time) {
        this.appointment_time = appointment_time;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getShip_cityid() {
        return ship_cityid;
    }

    public void setShip_cityid(String ship_cityid) {
        this.ship_cityid = ship_cityid;
    }

    public String getShip_addr() {
        return ship_addr;
    }

    public void setShip_addr(String ship_addr) {
        this.ship_addr = ship_addr;
    }

    public String getAllocation_time() {
        return allocation_time;
    }

    public void setAllocation_time(String allocation_time) {
        this.allocation_time = allocation_time;
    }

    public String getCancel_reason() {
        return cancel_reason;
    }

    public void setCancel_reason(String cancel_reason) {
        this.cancel_reason = cancel_reason;
    }

    public String getNeed_pay_money() {
        return need_pay_money;
    }

    public void setNeed_pay_money(String need_pay_money) {
        this.need_pay_money = need_pay_money;
    }

    public String getThe_sign() {
        return the_sign;
    }

    public void setThe_sign(String the_sign) {
        this.the_sign = the_sign;
    }

    public String getBill_status() {
        return bill_status;
    }

    public void setBill_status(String bill_status) {
        this.bill_status = bill_status;
    }

    public String getBonus_id() {
        return bonus_id;
    }

    public void setBonus_id(String bonus_id) {
        this.bonus_id = bonus_id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getLogi_id() {
        return logi_id;
    }

    public void setLogi_id(String logi_id) {
        this.logi_id = logi_id;
    }

    public String getIs_protect() {
        return is_protect;
    }

    public void setIs_protect(String is_protect) {
        this.is_protect = is_protect;
    }

    public String getShipping_id() {
        return shipping_id;
    }

    public void setShipping_id(String shipping_id) {
        this.shipping_id = shipping_id;
    }

    public String getSale_cmpl() {
        return sale_cmpl;
    }

    public void setSale_cmpl(String sale_cmpl) {
        this.sale_cmpl = sale_cmpl;
    }

    public String getShip_provinceid() {
        return ship_provinceid;
    }

    public void setShip_provinceid(String ship_provinceid) {
        this.ship_provinceid = ship_provinceid;
    }

    public String getPayment_name() {
        return payment_name;
    }

    public void setPayment_name(String payment_name) {
        this.payment_name = payment_name;
    }

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public String getShip_tel() {
        return ship_tel;
    }

    public void setShip_tel(String ship_tel) {
        this.ship_tel = ship_tel;
    }

    public String getPayment_id() {
        return payment_id;
    }

    public void setPayment_id(String payment_id) {
        this.payment_id = payment_id;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String getConsumepoint() {
        return consumepoint;
    }

    public void setConsumepoint(String consumepoint) {
        this.consumepoint = consumepoint;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    /**
     * Builds one line by string concatenation over every field in declaration order, wrapping each
     * String value in single quotes. A null field prints as the text null inside the quotes, so an
     * unset field and a field set to the string "null" look the same. For example, an instance
     * with only sn set to A1 prints Order_Details{delivery_time='null', depotid='null', ...
     * sn='A1', ... disabled='null'}.
     */
    @Override
    public String toString() {
        // The goods entry has no quotes and is rendered by the list's own toString, which for the
        // standard java.util lists prints [] when empty and otherwise calls toString on each
        // GoodsList element. The output also carries every value in full, including ship_addr,
        // ship_mobile and ship_tel, so whatever prints or logs it reproduces those values
        // verbatim.
        return "Order_Details{" +
                "delivery_time='" + delivery_time + '\'' +
                ", depotid='" + depotid + '\'' +
                ", ship_mobile='" + ship_mobile + '\'' +
                ", remark='" + remark + '\'' +
                ", tel='" + tel + '\'' +
                ", protect_price='" + protect_price + '\'' +
                ", confirm_service_time='" + confirm_service_time + '\'' +
                ", paymoney='" + paymoney + '\'' +
                ", is_cancel='" + is_cancel + '\'' +
                ", ship_email='" + ship_email + '\'' +
                ", service_fee='" + service_fee + '\'' +
                ", confirm_ship_time='" + confirm_ship_time + '\'' +
                ", store_name='" + store_name + '\'' +
                ", ship_no='" + ship_no + '\'' +
                ", parent_id='" + parent_id + '\'' +
                ", ship_time='" + ship_time + '\'' +
                ", signing_time='" + signing_time + '\'' +
                ", bill_sn='" + bill_sn + '\'' +
                ", sn='" + sn + '\'' +
                ", goods_num='" + goods_num + '\'' +
                ", sale_cmpl_time='" + sale_cmpl_time + '\'' +
                ", status='" + status + '\'' +
                ", shipping_type='" + shipping_type + '\'' +
                ", shipping_area='" + shipping_area + '\'' +
                ", store_id='" + store_id + '\'' +
                ", complete_time='" + complete_time + '\'' +
                ", attr='" + attr + '\'' +
                ", car_name='" + car_name + '\'' +
                ", commented='" + commented + '\'' +
                ", discount='" + discount + '\'' +
                ", have_service='" + have_service + '\'' +
                ", ship_status='" + ship_status + '\'' +
                ", admin_remark='" + admin_remark + '\'' +
                ", create_time='" + create_time + '\'' +
                ", logi_name='" + logi_name + '\'' +
                ", gainedpoint='" + gainedpoint + '\'' +
                ", ship_day='" + ship_day + '\'' +
                ", confirm_time='" + confirm_time + '\'' +
                ", ship_zip='" + ship_zip + '\'' +
                ", weight='" + weight + '\'' +
                ", car_id='" + car_id + '\'' +
                ", pimported='" + pimported + '\'' +
                ", shipping_amount='" + shipping_amount + '\'' +
                ", ship_name='" + ship_name + '\'' +
                ", goods=" + goods +
                ", sname='" + sname + '\'' +
                ", paytime='" + paytime + '\'' +
                ", order_id='" + order_id + '\'' +
                ", ship_regionid='" + ship_regionid + '\'' +
                ", imported='" + imported + '\'' +
                ", pay_status='" + pay_status + '\'' +
                ", goods_amount='" + goods_amount + '\'' +
                ", service_time='" + service_time + '\'' +
                ", order_amount='" + order_amount + '\'' +
                ", appointment_time='" + appointment_time + '\'' +
                ", address_id='" + address_id + '\'' +
                ", ship_cityid='" + ship_cityid + '\'' +
                ", ship_addr='" + ship_addr + '\'' +
                ", allocation_time='" + allocation_time + '\'' +
                ", cancel_reason='" + cancel_reason + '\'' +
                ", need_pay_money='" + need_pay_money + '\'' +
                ", the_sign='" + the_sign + '\'' +
                ", bill_status='" + bill_status + '\'' +
                ", bonus_id='" + bonus_id + '\'' +
                ", member_id='" + member_id + '\'' +
                ", logi_id='" + logi_id + '\'' +
                ", is_protect='" + is_protect + '\'' +
                ", shipping_id='" + shipping_id + '\'' +
                ", sale_cmpl='" + sale_cmpl + '\'' +
                ", ship_provinceid='" + ship_provinceid + '\'' +
                ", payment_name='" + payment_name + '\'' +
                ", gift_id='" + gift_id + '\'' +
                ", ship_tel='" + ship_tel + '\'' +
                ", payment_id='" + payment_id + '\'' +
                ", payment_type='" + payment_type + '\'' +
                ", consumepoint='" + consumepoint + '\'' +
                ", disabled='" + disabled + '\'' +
                '}';
    }

    /**
     * This is the second block of field declarations. Each field has an accessor pair above and an
     * entry in toString, so removing one here means removing it in both places, or the class no
     * longer compiles.
     */
    private String ship_status;

    private String admin_remark;

    private String create_time;

    private String logi_name;

    private String gainedpoint;

    private String ship_day;

    private String confirm_time;

    private String ship_zip;

    private String weight;

    private String car_id;

    private String pimported;

    private String shipping_amount;

    private String ship_name;

    /**
     * This is the only non-String field, and it stays null until setGoods is called. Callers
     * iterating over getGoods must therefore handle null as well as an empty list.
     */
    private List<GoodsList> goods;

    private String sname;
    private String paytime;

    private String order_id;

    /**
     * ship_provinceid, ship_cityid and ship_regionid are each set separately. Nothing here checks
     * that they agree with one another or with ship_addr.
     */
    private String ship_regionid;

    private String imported;

    private String pay_status;

    private String goods_amount;

    private String service_time;

    /**
     * order_amount, goods_amount, shipping_amount, need_pay_money and paymoney are independent
     * strings. Nothing here keeps them consistent, so any total read from this object is whatever
     * was last set in each field.
     */
    private String order_amount;

    private String appointment_time;

    private String address_id;

    private String ship_cityid;

    private String ship_addr;

    private String allocation_time;

    private String cancel_reason;

    private String need_pay_money;

    private String the_sign;

    private String bill_status;

    private String bonus_id;

    private String member_id;

    private String logi_id;

    private String is_protect;

    private String shipping_id;

    private String sale_cmpl;

    private String ship_provinceid;

    private String payment_name;

    private String gift_id;

    private String ship_tel;

    private String payment_id;

    private String payment_type;

    private String consumepoint;

    /**
     * This is the last field, and toString closes with disabled followed by the closing brace. A
     * field added after it belongs before the '}' in that method to keep the same layout.
     */
    private String disabled;

}
