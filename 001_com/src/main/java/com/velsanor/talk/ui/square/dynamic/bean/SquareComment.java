package com.velsanor.talk.ui.square.dynamic.bean;

import java.io.Serializable;

/** A comment of a square post or a reply to one, as the comment pages return it. */
public class SquareComment implements Serializable {

    private int id;
    private int user_id;
    private int to_user_id;
    private String nickname;
    /**
     * 1 is male; the adapters draw any other value as female.
     */
    private int gender;
    private String age_group;
    private String message;
    /**
     * likes and like_id move together: a like raises likes and sets like_id above 0, taking it
     * back lowers likes and sets like_id to 0.
     */
    private int likes;
    private int like_id;
    /**
     * Number of replies to this comment; the last one alone comes with it.
     */
    private int replies;
    private int status;
    /**
     * Kept as text the way the server sends it and shown unchanged.
     */
    private String create_time;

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
}
