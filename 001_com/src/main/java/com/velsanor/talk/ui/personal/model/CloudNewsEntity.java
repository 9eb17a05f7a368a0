package com.velsanor.talk.ui.personal.model;

/**
 * Answer of the cloud news call.
 */
public class CloudNewsEntity {

}
