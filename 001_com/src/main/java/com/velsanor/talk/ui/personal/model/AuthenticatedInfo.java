package com.velsanor.talk.ui.personal.model;

/**
 * Answer of the real-name authentication info call.
 */
public class AuthenticatedInfo {

}
