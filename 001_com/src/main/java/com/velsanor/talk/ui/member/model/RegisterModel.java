package com.velsanor.talk.ui.member.model;

import com.velsanor.common.base.BaseModel;

/**
 * Model of the registration screen; the requests themselves go through AccountApi.
 */
public class RegisterModel implements BaseModel {
}
