package com.velsanor.talk.ui.register.presenter;

import android.text.TextUtils;

import com.velsanor.common.base.BasePresenter;
import com.velsanor.talk.ui.member.model.RegisterModel;
import com.velsanor.talk.ui.register.contract.RegisterContract;

import rx.Observable;

/**
 * Presenter of the registration screen: watches phone, code and password together.
 */
public class RegisterPresenter extends BasePresenter<RegisterContract.RegisterView, RegisterModel> {

    /**
     * The code button is usable while the phone is an 11-digit number starting with 1; the next
     * button while, in addition, a code and a 6-20 character password are given.
     */
    public void watchInputs(Observable<CharSequence> phone, Observable<CharSequence> code, Observable<CharSequence> password) {
        // combineLatest emits nothing until all three fields have emitted once. After that it
        // emits on every change to any of them.
        mRxManager.add(Observable.combineLatest(phone, code, password, (p, c, pwd) -> {
            // Only length and the leading 1 are checked. "13800000000" passes. "+8613800000000"
            // and numbers with spaces fail.
            boolean isMobile = p.length() == 11 && p.toString().startsWith("1");
            // Runs on every emission, before updateButton, whatever the code and password hold.
            mView.updateCode(isMobile);
            // Inclusive bounds: 6 and 20 characters pass, 5 and 21 fail.
            return isMobile && !TextUtils.isEmpty(c) && pwd.length() >= 6 && pwd.length() <= 20;
        }).subscribe(enable -> mView.updateButton(enable)));
    }
}
