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

        /**
         * The comments of this page, or the replies of one comment, in the order the answer lists
         * them.
         */
        private List<CommentsBean> comments;

        public List<CommentsBean> getComments() {
            return comments;
        }

        public void setComments(List<CommentsBean> comments) {
            this.comments = comments;
        }

        /** A comment; status 1 shown, 2 deleted; like_id > 0 when the user liked it. */
        public static class CommentsBean extends SquareComment {

            /**
             * Changing this value stops comments serialized with the current one from being read
             * back.
             */
            private static final long serialVersionUID = 76906388790770L;

            /**
             * The newest reply shown under the comment; its own fields come from SquareComment.
             */
            private LastReplyBean last_reply;

            public LastReplyBean getLast_reply() {
                return last_reply;
            }

            public void setLast_reply(LastReplyBean last_reply) {
                this.last_reply = last_reply;
            }

            /**
             * Serializable through SquareComment, so a comment with its last reply can be passed
             * whole.
             */
            public static class LastReplyBean extends SquareComment {

                private static final long serialVersionUID = 311039123513128L;

                /**
                 * Identifies the comment this reply answers and its writer, for the "reply to"
                 * line.
                 */
                private ReplyBean reply;

                public ReplyBean getReply() {
                    return reply;
                }

                public void setReply(ReplyBean reply) {
                    this.reply = reply;
                }

                /** The comment the reply answers. */
                public static class ReplyBean implements Serializable {

                    /**
                     * Changing this value stops replies serialized with the current one from being
                     * read back.
                     */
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
