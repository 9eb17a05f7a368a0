package com.velsanor.talk.ui.square.bean;

import java.util.List;

/** Answer of a topic search: the topics whose name holds the text. */
public class SearchTopicData {

    private String code;
    private String msg;
    private ResultDataBean resultData;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {

        /**
         * This stays null when the answer leaves out the list, because nothing sets a default.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * This adds nothing to SquareTopic; it only gives the JSON list its element type.
         */
        public static class ListBean extends SquareTopic {
        }
    }
}
