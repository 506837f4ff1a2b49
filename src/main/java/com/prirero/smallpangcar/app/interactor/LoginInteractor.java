/*
 * Declares a login check that reports its outcome to a listener as success, bad username or bad
 * password.
 */
package com.prirero.smallpangcar.app.interactor;

/**
 * 用户名/密码输入错误时使用onUsernameError()/onPasswordError()方法，
 * 用户名和密码都正确时使用onSuccess()方法。
 */

public interface LoginInteractor {

    void login(String username, String password, OnLoginFinishedListener listener);

    interface OnLoginFinishedListener {
        void onSuccess();
        void onUsernameError();
        void onPasswordError();
    }
}
