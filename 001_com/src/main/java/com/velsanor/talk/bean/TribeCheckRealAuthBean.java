package com.velsanor.talk.bean;

import java.util.List;

/**
 * Answer of the real-name check (TribeApi.checkRealAuth): which of the accounts asked about passed,
 * failed or are banned.
 */
public class TribeCheckRealAuthBean {
    private String code;
    private String msg;
    private ResultDataBean resultData;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ResultDataBean getResultData() {
        return resultData;
    }

    /**
     * Each list holds the accounts in that outcome. A list the JSON omits stays null, so check
     * before iterating.
     */
    public static class ResultDataBean {
        private List<String> pass;
        private List<String> fail;
        private List<String> ban;

        public List<String> getPass() {
            return pass;
        }

        public List<String> getFail() {
            return fail;
        }

        public List<String> getBan() {
            return ban;
        }
    }
}
