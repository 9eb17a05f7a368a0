package com.velsanor.talk.ui.member.model;

import com.velsanor.common.base.BaseModel;

/**
 * Model of the login screens; the requests themselves go through AccountApi.
 */
public class LoginModel implements BaseModel {
}
