/*
 * Callback contract through which a screen receives a list of contact information to show in its
 * list view.
 */
package com.prirero.smallpangcar.app.view.activityview;

import com.prirero.smallpangcar.app.bean.ContactInformation;

import java.util.List;

/**
 * com.prirero.smallpangcar.app.view.activityview
 */
public interface AddContactView {
    void setListViewAdapter(List<ContactInformation> contactInformations);
}
