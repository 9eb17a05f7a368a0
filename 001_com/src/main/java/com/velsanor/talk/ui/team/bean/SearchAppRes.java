package com.velsanor.talk.ui.team.bean;

/**
 * Answer of the user search.
 */
public class SearchAppRes {

}
