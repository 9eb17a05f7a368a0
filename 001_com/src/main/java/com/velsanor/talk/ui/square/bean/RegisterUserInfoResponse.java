package com.velsanor.talk.ui.square.bean;

/**
 * Answer of completing the square profile.
 */
public class RegisterUserInfoResponse {

}
