package com.velsanor.talk.ui.square.dynamic.bean;

import java.io.Serializable;
import java.util.List;

/** Answer of a page of a post's comments (or of one comment's replies); a comment carries its last reply. */
public class DetailMomentBean {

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

        private List<CommentsBean> comments;

        public List<CommentsBean> getComments() {
            return comments;
        }

        public void setComments(List<CommentsBean> comments) {
            this.comments = comments;
        }

        /** A comment; status 1 shown, 2 deleted; like_id > 0 when the user liked it. */
        public static class CommentsBean implements Serializable {

            private static final long serialVersionUID = 76906388790770L;

            private int id;
            private int user_id;
            private int to_user_id;
            private String nickname;
            private int gender;
            private String age_group;
            private String message;
            private int likes;
            private int like_id;
            private int replies;
            private int status;
            private String create_time;
            private LastReplyBean last_reply;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public void setTo_user_id(int to_user_id) {
                this.to_user_id = to_user_id;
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

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public int getLikes() {
                return likes;
            }

            public void setLikes(int likes) {
                this.likes = likes;
            }

            public int getLike_id() {
                return like_id;
            }

            public void setLike_id(int like_id) {
                this.like_id = like_id;
            }

            public int getReplies() {
                return replies;
            }

            public void setReplies(int replies) {
                this.replies = replies;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public LastReplyBean getLast_reply() {
                return last_reply;
            }

            public void setLast_reply(LastReplyBean last_reply) {
                this.last_reply = last_reply;
            }

            public static class LastReplyBean implements Serializable {

                private static final long serialVersionUID = 311039123513128L;

                private int id;
                private int user_id;
                private int to_user_id;
                private String nickname;
                private int gender;
                private String age_group;
                private String message;
                private int likes;
                private int like_id;
                private int replies;
                private int status;
                private String create_time;
                private ReplyBean reply;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public int getUser_id() {
                    return user_id;
                }

                public void setUser_id(int user_id) {
                    this.user_id = user_id;
                }

                public void setTo_user_id(int to_user_id) {
                    this.to_user_id = to_user_id;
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

                public String getMessage() {
                    return message;
                }

                public void setMessage(String message) {
                    this.message = message;
                }

                public int getLikes() {
                    return likes;
                }

                public void setLikes(int likes) {
                    this.likes = likes;
                }

                public int getLike_id() {
                    return like_id;
                }

                public void setLike_id(int like_id) {
                    this.like_id = like_id;
                }

                public int getReplies() {
                    return replies;
                }

                public void setReplies(int replies) {
                    this.replies = replies;
                }

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                public String getCreate_time() {
                    return create_time;
                }

                public void setCreate_time(String create_time) {
                    this.create_time = create_time;
                }

                public ReplyBean getReply() {
                    return reply;
                }

                public void setReply(ReplyBean reply) {
                    this.reply = reply;
                }

                /** The comment the reply answers. */
                public static class ReplyBean implements Serializable {

                    private static final long serialVersionUID = 651322988661906L;

                    private int id;
                    private int user_id;
                    private String nickname;

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public int getUser_id() {
                        return user_id;
                    }

                    public void setUser_id(int user_id) {
                        this.user_id = user_id;
                    }

                    public String getNickname() {
                        return nickname;
                    }

                    public void setNickname(String nickname) {
                        this.nickname = nickname;
                    }
                }
            }
        }
    }
}
