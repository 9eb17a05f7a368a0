package com.velsanor.talk.ui.request;

/**
 * Addresses of data files served by the app's backend.
 */
public class UrlConstants {

    /** Province/city list (JSON) for the area picker of the profile. */
    public static final String AREA_DATA_URL = ApiUrls.WEB_BASE_URL + "data/area.json";
}
