package com.velsanor.talk.ui.square.bean;

/** A square notice sent as a chat message: op 0 the post was liked, 1 a comment was liked, 2 the post was commented, 3 a comment was answered; the post, who did it, the comment and the answered reply. */
public class SquareMessageBodyBean {

    /**
     * op selects which fields apply. 0 is the post liked, 1 a comment liked, 2 the post commented,
     * 3 a comment answered, which also fills reply.
     */
    private int op;
    private PostBean post;
    private UserBean user;
    private CommentBean comment;
    /**
     * This is filled only when op is 3, and holds the comment that was answered.
     */
    private CommentBean reply;

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public PostBean getPost() {
        return post;
    }

    public void setPost(PostBean post) {
        this.post = post;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public CommentBean getComment() {
        return comment;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    public CommentBean getReply() {
        return reply;
    }

    public void setReply(CommentBean reply) {
        this.reply = reply;
    }

    public static class PostBean {

        private int id;
        private String content;
        /**
         * images uses the same JSON array as a post, so SquareDynamicListAdapter.pictures can read
         * it.
         */
        private String images;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }
    }

    /**
     * The user who acted, with the same profile fields as a post's author, so a notice can be
     * drawn like a feed entry.
     */
    public static class UserBean {

        private int id;
        private String nickname;
        private int gender;
        private String age_group;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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
    }

    /**
     * One shape serves both the new comment and the reply it answered.
     */
    public static class CommentBean {

        private int id;
        private String message;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
