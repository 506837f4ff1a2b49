/*
 * Holds one action string that senders and receivers must match exactly.
 */
package com.prirero.smallpangcar.app.api;

public class BroadcastReceiverAPI {
    static final public String UPDATE_CAR = "Action.update_car";
}
