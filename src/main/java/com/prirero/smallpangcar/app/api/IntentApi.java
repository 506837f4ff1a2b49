/*
 * Integer constants only, with no behaviour attached; all thirteen values are distinct, so any two
 * can be told apart by value alone.
 */
package com.prirero.smallpangcar.app.api;

public class IntentApi {
    public static final int LOGIN_STATUS = 1111;
    /**
     * These two are small values, unlike the others, which are in the thousands; a new constant
     * needs a value that no other constant here already uses.
     */
    public static final int NICKNAME_SELECTOR = 1;
    public static final int NAME_SELECTOR = 2;
    public static final int CITY_SELECTOR = 1001;
    public static final int CAR_SELECTOR = 1002;
    public static final int GRAGE_TO_CAR_SELECTOR = 1003;
    public static final int UPDATE_GOODS = 1004;
    public static final int ADD_GOODS = 1005;
    public static final int SUBMIT_ORDER = 1006;
    public static final int ADD_CONTACT = 1007;
    public static final int EDIT_CONTACT = 1008;
    public static final int LOGIN = 1010;
    public static final int SELECT_CASR = 1020;
}
