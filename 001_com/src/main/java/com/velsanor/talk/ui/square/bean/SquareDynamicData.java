package com.velsanor.talk.ui.square.bean;

import java.util.List;

/** Answer of a page of square posts (recommended, newest, nearby, the user's own, or those of a topic). */
public class SquareDynamicData {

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
         * This stays null when the answer has no posts field. Callers must check it before
         * iterating.
         */
        private List<PostsBean> posts;

        public List<PostsBean> getPosts() {
            return posts;
        }

        public void setPosts(List<PostsBean> posts) {
            this.posts = posts;
        }

        /** A post: its author (the square profile), text, pictures (a JSON array of {url, thumbnail, width, height}), place, counts and topics; like_id > 0 when the user liked it. */
        public static class PostsBean extends SquarePost<PostsBean.TopicsBean> {

            /**
             * The version id is pinned, so posts passed in Bundles stay readable across field
             * changes.
             */
            private static final long serialVersionUID = 939041199437498L;

            /** A topic as posts carry it; also what TopicDetailsActivity receives. */
            public static class TopicsBean extends SquareTopic {

                /**
                 * The adapter passes this to TopicDetailsActivity with putSerializable, so it must
                 * stay Serializable.
                 */
                private static final long serialVersionUID = 866243585577172L;
            }
        }
    }
}
