package com.velsanor.talk.ui.square.details.bean;

import com.velsanor.talk.ui.square.bean.SquareTopic;

/** Answer of a topic's details, with the address it is shared under. */
public class TopicDetailBean {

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

        private TopicBean topic;

        public TopicBean getTopic() {
            return topic;
        }

        public void setTopic(TopicBean topic) {
            this.topic = topic;
        }

        /**
         * TopicDetailsActivity reads the name, views, posts and comments from this.
         */
        public static class TopicBean extends SquareTopic {
            /**
             * The share address is extra to SquareTopic's fields. It has a getter only, so it is
             * set only by filling the fields directly.
             */
            private String share_link;

            public String getShare_link() {
                return share_link;
            }
        }
    }
}
