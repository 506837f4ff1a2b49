/*
 * Callback contract for reporting username or password errors and for moving on to home.
 */
package com.prirero.smallpangcar.app.view.activityview;

public interface LoginView {
    void setUsernameError();
    void setPasswordError();
    void navigateToHome();
}
