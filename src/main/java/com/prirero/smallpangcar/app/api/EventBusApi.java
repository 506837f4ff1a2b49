/*
 * Two distinct int constants with no behaviour; only their values matter.
 */
package com.prirero.smallpangcar.app.api;

public class EventBusApi {
    public static final int UPDATE_ADDRESS = 2001;
    public static final int UPDATE_MESSAGE = 2005;
}
