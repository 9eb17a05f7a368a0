package com.velsanor.talk.bean;

/**
 * Answer of the logged-in devices call.
 */
public class EquipmentBean {

}
