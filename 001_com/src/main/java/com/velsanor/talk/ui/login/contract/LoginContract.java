package com.velsanor.talk.ui.login.contract;

import com.velsanor.talk.greendao.Entity.UserItem;

/**
 * MVP contract of the login screens.
 */
public interface LoginContract {

    /**
     * The screen side the login presenter drives: results, button state, progress, errors and
     * hints.
     */
    interface LoginView {
        void returnLoginData(UserItem item);

        String setLoginRequestData();

        void updateButton(Boolean enable);

        void showLoading(String msg);

        void stopLoading();

        void showErrorTip(String msg);

        void updateCue(String msg);
    }
}
