/*
 * Contract for checking a name and password, with teardown.
 */
package com.prirero.smallpangcar.app.presenter;

public interface LoginPresenter {
    void validateCredentials(String name,String password);

    void onDestroy();
}
