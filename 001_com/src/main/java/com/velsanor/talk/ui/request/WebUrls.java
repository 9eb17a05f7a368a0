package com.velsanor.talk.ui.request;

/**
 * Base address of the app's web pages (agreements, privacy policy), served by the app's backend.
 */
public class WebUrls {

    /**
     * Same value as ApiUrls.WEB_BASE_URL, fixed when ApiUrls loads.
     */
    public static final String H5_BASE_URL = ApiUrls.WEB_BASE_URL;
}
