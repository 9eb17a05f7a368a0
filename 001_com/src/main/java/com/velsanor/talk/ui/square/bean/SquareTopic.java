package com.velsanor.talk.ui.square.bean;

import java.io.Serializable;

/** A topic of the square, as the square's calls return it (home lists, search, posts, topic details). */
public class SquareTopic implements Serializable {

    /**
     * Serializable, so a topic can go into a Bundle or Intent extra. TopicDetailBean's TopicBean
     * builds on these fields.
     */
    private int id;
    private String name;
    private String image_url;
    private int type;
    private int status;
    private int recommend;
    private int rank;
    private int score;
    /**
     * Views, posts and comments make up the count line in TopicDetailsActivity, e.g. "120次浏览 ·
     * 8条动态 · 15条热议".
     */
    private int views;
    private int posts;
    private int comments;
    private int likes;
    private String create_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getPosts() {
        return posts;
    }

    public void setPosts(int posts) {
        this.posts = posts;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
