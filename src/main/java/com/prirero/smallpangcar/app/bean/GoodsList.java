package com.prirero.smallpangcar.app.bean;

/**
 * Element type of Order_Details.goods; nothing reads its members.
 */
public class GoodsList {
}
