package com.velsanor.talk.utils;

import android.app.Activity;

import com.velsanor.talk.ui.member.activity.LoginRegisterActivity;

/**
 * Opens the app's login screen.
 */
public class LoginRouter {
    private static final LoginRouter INSTANCE = new LoginRouter();

    public static LoginRouter getInstance() {
        return INSTANCE;
    }

    /**
     * @param requestCode 0 to open the login screen and go on to the main screen after login;
     *                    otherwise the login screen returns its result to activity under this code
     */
    public void startLogin(Activity activity, int requestCode) {
        // Code 0 always means a plain start, so no result is ever delivered under 0.
        if (requestCode == 0) {
            LoginRegisterActivity.startAction(activity, false, null);
        } else {
            LoginRegisterActivity.startForResult(activity, false, requestCode);
        }
    }
}
