package com.velsanor.talk.ui.login.presenter;

import com.velsanor.common.base.BasePresenter;
import com.velsanor.talk.ui.login.contract.LoginContract;
import com.velsanor.talk.ui.member.model.LoginModel;

/**
 * Presenter of the login screens.
 */
public class LoginPresenter extends BasePresenter<LoginContract.LoginView, LoginModel> {
}
