package com.velsanor.talk.ui.square.bean;

/**
 * Answer of the square's upload-token call.
 */
public class SquareOssTokenEntity {

}
