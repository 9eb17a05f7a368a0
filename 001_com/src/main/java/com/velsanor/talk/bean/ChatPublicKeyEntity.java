package com.velsanor.talk.bean;

/**
 * Answer of the chat public-key call.
 */
public class ChatPublicKeyEntity {

    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public static class ResultDataBean {

        /**
         * Named like the JSON key it is filled from. There is no setter.
         */
        private String public_key;

        public String getPublic_key() {
            return public_key;
        }
    }
}
