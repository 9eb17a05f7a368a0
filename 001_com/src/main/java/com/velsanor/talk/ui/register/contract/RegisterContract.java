package com.velsanor.talk.ui.register.contract;

/**
 * MVP contract of the registration screen.
 */
public interface RegisterContract {

    interface RegisterView {
        void showLoading(String msg);

        void stopLoading();

        void showErrorTip(String msg);

        /**
         * Drives the next button.
         */
        void updateButton(Boolean enable);

        String setCodeRequestData();

        /**
         * Drives the code button. See RegisterPresenter for when each is enabled.
         */
        void updateCode(Boolean enable);

        void updateCue(String cue);

        void setCountDown();
    }
}
