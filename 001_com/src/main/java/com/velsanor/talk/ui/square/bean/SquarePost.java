package com.velsanor.talk.ui.square.bean;

import java.io.Serializable;
import java.util.List;

/** A square post, as the post lists and the post details return it; T is the caller's own topic bean. */
public class SquarePost<T extends SquareTopic> implements Serializable {

    /**
     * Serializable, so a post can travel in a Bundle; the bound on T keeps every topic in the list
     * Serializable too.
     */
    private int id;
    private int user_id;
    private String nickname;
    private int gender;
    private String age_group;
    private String content;
    /**
     * All pictures come in one string, not a list.
     */
    private String images;
    private String location;
    private int likes;
    private int like_id;
    private int comments;
    private int shares;
    private int status;
    /**
     * share_link has a getter but no setter, so it stays null unless the fields are filled
     * directly.
     */
    private String share_link;
    private String create_time;
    /**
     * T lets each caller keep its own topic bean while the post fields stay shared.
     */
    private List<T> topics;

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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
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

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getShares() {
        return shares;
    }

    public void setShares(int shares) {
        this.shares = shares;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getShare_link() {
        return share_link;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public List<T> getTopics() {
        return topics;
    }

    public void setTopics(List<T> topics) {
        this.topics = topics;
    }
}
