/*
 * Sits between the login screen and LoginInteractorImpl. validateCredentials hands the input to
 * the interactor with this object as listener, and the interactor's outcome callbacks are
 * forwarded to the view. The view reference is the only shared state: onDestroy clears it, and
 * every callback checks it first.
 */
package com.prirero.smallpangcar.app.presenter;

import com.prirero.smallpangcar.app.interactor.LoginInteractor;
import com.prirero.smallpangcar.app.interactor.LoginInteractorImpl;
import com.prirero.smallpangcar.app.view.activityview.LoginView;

/**
 * Checks the phone number and password format through LoginInteractorImpl and passes the
 * outcome to the view.
 */
public class LoginPresenterImpl implements LoginPresenter, LoginInteractor.OnLoginFinishedListener {

    private LoginView loginView;
    private LoginInteractor loginInteractor;

    public LoginPresenterImpl(LoginView loginView) {
        this.loginView = loginView;
        this.loginInteractor = new LoginInteractorImpl();
    }

    @Override
    public void validateCredentials(String name, String password) {
        // Passing this makes the interactor report back through onSuccess, onUsernameError or
        // onPasswordError below.
        loginInteractor.login(name, password, this);
    }

    /**
     * Drops the view, so results that arrive after the screen is gone are ignored.
     */
    @Override
    public void onDestroy() {
        loginView = null;
    }

    @Override
    public void onSuccess() {
        // The view is null after onDestroy. Without this check a late result would throw a
        // NullPointerException.
        if (loginView != null) {
            loginView.navigateToHome();
        }
    }

    @Override
    public void onUsernameError() {
        if (loginView != null) {
            loginView.setUsernameError();
        }
    }

    @Override
    public void onPasswordError() {
        if (loginView != null) {
            loginView.setPasswordError();
        }
    }
}
