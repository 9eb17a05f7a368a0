package com.velsanor.talk.ui.friendscircle.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One moment of the friend circle: the author, the text, the pictures, the likes and the replies.
 * The fields named m… are the app's own (not sent by the server): the year and the day/month texts
 * of the preview list, and the send state of a moment posted from this device (1 sending, 0 sent,
 * -1 failed). Serializable, because a moment travels between screens in an Intent.
 */
public class MomentsBean extends MomentEntry {

    /**
     * Fixed so that a moment written into an Intent still reads back after the class is rebuilt.
     * Change it only when fields change incompatibly.
     */
    private static final long serialVersionUID = 2815461095218410451L;

    /**
     * A String here, but an int in RepliesBean, so do not compare the two directly.
     */
    private String user_id;
    private String name;
    private String content;
    /**
     * 0 when the server sends none. The id an unlike sends is a like's id, not the moment's id.
     */
    private int likeid;
    private int likenum;
    /**
     * The server's total. It can exceed replies.size(), because a details answer holds only the
     * first replies and the rest come page by page.
     */
    private int replynum;
    private int status;
    private String link;
    private int link_type;
    /**
     * Gson leaves these lists null when the answer has no such field. They are not empty lists.
     */
    private List<ImagesBean> images;
    private List<LikesBean> likes;
    private List<RepliesBean> replies;
    private int mYear;
    /**
     * Not sent by the server. It stays null until the preview list sets it.
     */
    private String[] mShowTime;
    /**
     * Defaults to 0 (sent), so every moment that comes from the server counts as sent. Only a
     * moment posted here takes 1 or -1.
     */
    private int mSendState;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLikeid() {
        return likeid;
    }

    public void setLikeid(int likeid) {
        this.likeid = likeid;
    }

    public int getLikenum() {
        return likenum;
    }

    public void setLikenum(int likenum) {
        this.likenum = likenum;
    }

    public int getReplynum() {
        return replynum;
    }

    public void setReplynum(int replynum) {
        this.replynum = replynum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getLink_type() {
        return link_type;
    }

    public void setLink_type(int link_type) {
        this.link_type = link_type;
    }

    public List<ImagesBean> getImages() {
        return images;
    }

    public void setImages(List<ImagesBean> images) {
        this.images = images;
    }

    public List<LikesBean> getLikes() {
        return likes;
    }

    public void setLikes(List<LikesBean> likes) {
        this.likes = likes;
    }

    public List<RepliesBean> getReplies() {
        return replies;
    }

    public void setReplies(List<RepliesBean> replies) {
        this.replies = replies;
    }

    public int getmYear() {
        return mYear;
    }

    /**
     * Returns this so the year and the show time can be set in one chain.
     */
    public MomentsBean setmYear(int mYear) {
        this.mYear = mYear;
        return this;
    }

    public String[] getmShowTime() {
        return mShowTime;
    }

    public MomentsBean setmShowTime(String[] mShowTime) {
        this.mShowTime = mShowTime;
        return this;
    }

    public int getmSendState() {
        return mSendState;
    }

    public void setmSendState(int mSendState) {
        this.mSendState = mSendState;
    }

    /** A picture of a moment: the full picture, its thumbnail and its size in pixels. */
    public static class ImagesBean implements Serializable {

        /**
         * Fixed so that pictures inside a moment sent in an Intent still read back.
         */
        private static final long serialVersionUID = -3047618825109773512L;

        private String url;
        private String thumbnail;
        /**
         * Pixels, and 0 when the server sends no size.
         */
        private int width;
        private int height;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /** A like of a moment; its id is what an unlike sends. */
    public static class LikesBean extends MomentEntry {

        private static final long serialVersionUID = 5513970230487713409L;

        private String user_id;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }

    /** A comment on a moment, or a reply to someone's comment (then to_user_name names that person). */
    public static class RepliesBean extends MomentEntry {

        /**
         * Fixed for the same reason as the moment's own serialVersionUID.
         */
        private static final long serialVersionUID = -6215933742805116723L;

        /**
         * An int, while the API calls take moment ids as strings, so callers convert them.
         */
        private int moment_id;
        /**
         * An int here, whereas MomentsBean and LikesBean keep user_id as a String.
         */
        private int user_id;
        private String name;
        private String content;
        private String to_user_name;

        public int getMoment_id() {
            return moment_id;
        }

        public void setMoment_id(int moment_id) {
            this.moment_id = moment_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTo_user_name() {
            return to_user_name;
        }

        public void setTo_user_name(String to_user_name) {
            this.to_user_name = to_user_name;
        }
    }
}
