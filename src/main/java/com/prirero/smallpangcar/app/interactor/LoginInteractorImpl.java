/*
 * Checks login input locally with no network call: the username must pass Utils.isMobileNO and the
 * password Utils.passWord, and one listener callback runs synchronously.
 */
package com.prirero.smallpangcar.app.interactor;

import com.prirero.smallpangcar.app.utils.Utils;

/**
 * 登陆判断类
 */

public class LoginInteractorImpl implements LoginInteractor {

    @Override
    public void login(final String username, final String password, final OnLoginFinishedListener listener) {

        boolean error = false;

            // 验证用户名
            if (!Utils.isMobileNO(username)) {
                // The username is checked first, so a bad username hides a bad password.
                error = true;
                listener.onUsernameError();
            } else if (!Utils.passWord(password)) {
                // 验证密码
                error = true;
                listener.onPasswordError();
            }

            if (!error) {
                listener.onSuccess();
            }

    }

}
