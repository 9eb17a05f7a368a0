package com.velsanor.talk.ui.square.dynamic.bean;

import com.velsanor.talk.ui.square.bean.SquarePost;
import com.velsanor.talk.ui.square.bean.SquareTopic;


/** Answer of a post's details. */
public class DynamicDetailBean {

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

        private PostBean post;

        public PostBean getPost() {
            return post;
        }

        public void setPost(PostBean post) {
            this.post = post;
        }

        /**
         * Fixing the type parameter in a named subclass gives the post's topic list a concrete
         * element type.
         */
        public static class PostBean extends SquarePost<PostBean.TopicsBean> {

            /**
             * Adds no fields; it exists so the detail answer has its own topic type.
             */
            public static class TopicsBean extends SquareTopic {
            }
        }
    }
}
