package com.velsanor.talk.ui.square.bean;

import java.util.List;

/** Answer of the square home: the user's square profile, the hot and recommended topics, the default topic of a new post, the rule texts and the number of the user's posts. */
public class SquareHomeData {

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
         * This stays null when the answer has no profile. The post button then leads to creating
         * one.
         */
        private UserBean user;
        /**
         * The topic lists and defaultTopic stay null when the answer leaves them out.
         */
        private List<HotTopicListBean> hotTopicList;
        private List<RecommendTopicListBean> recommendTopicList;
        private DefaultTopicBean defaultTopic;
        /**
         * square_tips and topic_tips are rule texts and only have getters.
         */
        private String square_tips;
        private String topic_tips;
        /**
         * This is the number of the user's posts, and 0 when the field is missing.
         */
        private int userPostCount;

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public List<HotTopicListBean> getHotTopicList() {
            return hotTopicList;
        }

        public List<RecommendTopicListBean> getRecommendTopicList() {
            return recommendTopicList;
        }

        public DefaultTopicBean getDefaultTopic() {
            return defaultTopic;
        }

        public String getSquare_tips() {
            return square_tips;
        }

        public String getTopic_tips() {
            return topic_tips;
        }

        public int getUserPostCount() {
            return userPostCount;
        }

        /** The user's square profile (nickname, gender, age group); status 0 or freeze_status > 0 with freeze_type 2 bars the square. */
        public static class UserBean {

            private int id;
            private int cxuserid;
            private String accid;
            private String nickname;
            private int gender;
            private String age_group;
            /**
             * SquareActivity bars the square when the stored status is 0.
             */
            private int status;
            /**
             * freeze_status above 0 bars the square only together with freeze_type 2.
             * SquareActivity's check reads a stored freeze_status alone.
             */
            private int freeze_status;
            private int freeze_type;
            /**
             * like_notify and comment_notify only have getters, so they are read from the answer
             * and never set here.
             */
            private int like_notify;
            private int comment_notify;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getCxuserid() {
                return cxuserid;
            }

            public void setCxuserid(int cxuserid) {
                this.cxuserid = cxuserid;
            }

            public String getAccid() {
                return accid;
            }

            public void setAccid(String accid) {
                this.accid = accid;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public int getGender() {
                return gender;
            }

            public void setGender(int gender) {
                this.gender = gender;
            }

            public String getAge_group() {
                return age_group;
            }

            public void setAge_group(String age_group) {
                this.age_group = age_group;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getFreeze_status() {
                return freeze_status;
            }

            public void setFreeze_status(int freeze_status) {
                this.freeze_status = freeze_status;
            }

            public int getFreeze_type() {
                return freeze_type;
            }

            public void setFreeze_type(int freeze_type) {
                this.freeze_type = freeze_type;
            }

            public int getLike_notify() {
                return like_notify;
            }

            public int getComment_notify() {
                return comment_notify;
            }
        }

        public static class HotTopicListBean extends SquareTopic {
            /**
             * hot_type comes only with hot topics and is 0 when missing.
             */
            private int hot_type;

            public int getHot_type() {
                return hot_type;
            }
        }

        public static class RecommendTopicListBean extends SquareTopic {
        }

        public static class DefaultTopicBean extends SquareTopic {
        }
    }
}
