package com.velsanor.talk.ui.nim;

import com.velsanor.talk.ui.request.ApiUrls;

/**
 * Server-side names the chat screens use: the web pages' base address (the app's backend) and the
 * account from which the service assistant's broadcasts come.
 */
public class ServerConfig {

    public static final String WEB_BASE_URL = ApiUrls.WEB_BASE_URL;
    /**
     * Same value as WEB_BASE_URL. Both follow ApiUrls.WEB_BASE_URL.
     */
    public static final String H5_URL = ApiUrls.WEB_BASE_URL;

    /** Account of the service assistant, sender of the broadcast notices. */
    public static final String ASSISTANT_ACCOUNT = "assistant";
}
