/*
 * Callback contract that delivers a contact, a BigDecimal fee and an int order number to the
 * implementing screen.
 */
package com.prirero.smallpangcar.app.view.activityview;

import com.prirero.smallpangcar.app.bean.ContactInformation;

import java.math.BigDecimal;

public interface OrderSubmitView {
    void initContact(ContactInformation contact);
    void ServiceFee(BigDecimal fee);
    void orderCreat(int orderNo);
}
