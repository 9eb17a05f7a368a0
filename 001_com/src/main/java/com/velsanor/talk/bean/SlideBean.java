package com.velsanor.talk.bean;

/**
 * Result of the slider captcha page (its JS bridge hands it over as JSON); the four values go with
 * the SMS-code request that the slider unlocks.
 */
public class SlideBean {
    /**
     * No setters: filled from the slider page's JSON by field name. Renaming a field leaves it
     * null.
     */
    private String scene;
    private String sessionId;
    private String sig;
    private String token;

    public String getScene() {
        return scene;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSig() {
        return sig;
    }

    public String getToken() {
        return token;
    }
}
