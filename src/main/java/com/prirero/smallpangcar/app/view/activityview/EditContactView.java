/*
 * Callback contract that fills the view's data, either without arguments or from a cid string.
 */
package com.prirero.smallpangcar.app.view.activityview;

/**
 * com.prirero.smallpangcar.app.view.activityview
 */
public interface EditContactView {
    void initViewData();

    void initViewDataCid(String cid);


}
