package com.velsanor.talk.ui.square.bean;

/**
 * A square notice: what happened (op), the post, its author, the comment and the reply.
 */
public class SquareMessageBodyBean {
    private int op;
    private PostBean post;
    private UserBean user;
    private CommentBean comment;
    private CommentBean reply;

    public int getOp() {
        return op;
    }

    public PostBean getPost() {
        return post;
    }

    public UserBean getUser() {
        return user;
    }

    public CommentBean getComment() {
        return comment;
    }

    public CommentBean getReply() {
        return reply;
    }

    public static class PostBean {
        private int id;
        private String content;
        private String images;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getImages() {
            return images;
        }
    }

    public static class UserBean {
        private String nickname;
        private int gender;

        public String getNickname() {
            return nickname;
        }

        public int getGender() {
            return gender;
        }
    }

    public static class CommentBean {
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
