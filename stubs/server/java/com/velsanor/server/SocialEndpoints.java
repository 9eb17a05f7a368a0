package com.velsanor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The social calls of the app's backend: the friend circle (moments of the user and of the people
 * they follow, likes, comments and replies, the notices these leave for the moment's author, follow,
 * report, upload credentials) and the square (a square profile per user, posts with pictures and
 * topics, their comments and replies, likes of comments, topics ranked by posts).
 */
public final class SocialEndpoints {

    static final int PAGE_SIZE = 20;

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    // friend circle
    private static final Map<Integer, Moment> MOMENTS = new ConcurrentHashMap<>();
    private static final Map<String, Set<String>> FOLLOWS = new ConcurrentHashMap<>();
    private static final Map<String, List<Map<String, Object>>> NOTICES = new ConcurrentHashMap<>();
    private static final List<Map<String, String>> REPORTS = Collections.synchronizedList(new ArrayList<>());

    // square
    private static final Map<String, SquareUser> SQUARE_USERS = new ConcurrentHashMap<>();
    private static final Map<Integer, Post> POSTS = new ConcurrentHashMap<>();
    private static final Map<Integer, Topic> TOPICS = new ConcurrentHashMap<>();
    private static final Map<Integer, Comment> COMMENTS = new ConcurrentHashMap<>();

    private SocialEndpoints() {
    }

    static final class Moment {
        final int id;
        final Accounts.User author;
        final String content;
        final JsonArray images;
        final String createTime = now();
        final List<Map<String, Object>> likes = Collections.synchronizedList(new ArrayList<>());
        final List<Map<String, Object>> replies = Collections.synchronizedList(new ArrayList<>());

        Moment(int id, Accounts.User author, String content, JsonArray images) {
            this.id = id;
            this.author = author;
            this.content = content;
            this.images = images;
        }
    }

    static final class SquareUser {
        final Accounts.User user;
        volatile String nickname;
        volatile int gender;
        volatile String ageGroup;

        SquareUser(Accounts.User user) {
            this.user = user;
        }
    }

    static final class Topic {
        final int id;
        final String name;
        final String createTime = now();
        final AtomicInteger views = new AtomicInteger();

        Topic(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static final class Post {
        final int id;
        final SquareUser author;
        final String message;
        final String images;
        final String location;
        final float lng;
        final float lat;
        final List<Integer> topics;
        final String createTime = now();
        final Set<String> likes = Collections.synchronizedSet(new LinkedHashSet<>());
        final AtomicInteger shares = new AtomicInteger();

        Post(int id, SquareUser author, String message, String images, String location, float lng, float lat, List<Integer> topics) {
            this.id = id;
            this.author = author;
            this.message = message;
            this.images = images;
            this.location = location;
            this.lng = lng;
            this.lat = lat;
            this.topics = topics;
        }
    }

    static final class Comment {
        final int id;
        final int postId;
        /** The comment this one answers (0 for a comment on the post). */
        final int parentId;
        final Comment replyTo;
        final SquareUser author;
        final String message;
        final String createTime = now();
        /** accid of the liker: id of the like. */
        final Map<String, Integer> likes = new ConcurrentHashMap<>();
        volatile int status = 1;

        Comment(int id, int postId, int parentId, Comment replyTo, SquareUser author, String message) {
            this.id = id;
            this.postId = postId;
            this.parentId = parentId;
            this.replyTo = replyTo;
            this.author = author;
            this.message = message;
        }
    }

    public static void register(HttpServer http) {
        registerFriendCircle(http);
        registerSquare(http);
    }

    // ---------------------------------------------------------------- friend circle

    private static void registerFriendCircle(HttpServer http) {
        Backend.route(http, "moments/list", call -> {
            Accounts.User me = call.user();
            Set<String> visible = new LinkedHashSet<>(following(me.accid));
            visible.add(me.accid);
            List<Moment> moments = new ArrayList<>();
            for (Moment moment : MOMENTS.values()) {
                if (visible.contains(moment.author.accid)) {
                    moments.add(moment);
                }
            }
            Map<String, Object> data = momentList(page(moments, intParam(call, "page", 1)), me);
            data.put("user", circleUser(me));
            List<Map<String, Object>> notices = NOTICES.remove(me.accid);
            data.put("notices", notices != null ? notices : new ArrayList<>());
            return data;
        });
        Backend.route(http, "moments/userMoments", call -> {
            Accounts.User me = call.user();
            Accounts.User owner = Accounts.byAccount(call.require("accid"));
            if (owner == null) {
                throw Backend.fail("404", "用户不存在");
            }
            List<Moment> moments = new ArrayList<>();
            for (Moment moment : MOMENTS.values()) {
                if (moment.author == owner) {
                    moments.add(moment);
                }
            }
            Map<String, Object> data = momentList(moments, me);
            data.put("user", circleUser(owner));
            data.put("followed", following(me.accid).contains(owner.accid) ? "1" : "0");
            return data;
        });
        Backend.route(http, "moments/details", call -> {
            Accounts.User me = call.user();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("moment", momentJson(moment(call), me, true));
            return data;
        });
        Backend.route(http, "moments/replies", call -> {
            Moment moment = moment(call);
            Map<String, Object> data = new LinkedHashMap<>();
            synchronized (moment.replies) {
                data.put("replies", page(new ArrayList<>(moment.replies), intParam(call, "page", 1)));
            }
            return data;
        });
        Backend.route(http, "moments/comment", call -> {
            Accounts.User me = call.user();
            Moment moment = moment(call);
            String content = call.require("content");
            Accounts.User to = null;
            String toUserId = call.get("to_user_id");
            if (toUserId != null && !toUserId.isEmpty()) {
                to = userById(toUserId);
                if (to == null) {
                    throw Backend.fail("404", "回复的用户不存在");
                }
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("id", NEXT_ID.getAndIncrement());
            reply.put("moment_id", moment.id);
            reply.put("user_id", me.id);
            reply.put("accid", me.accid);
            reply.put("name", me.name);
            reply.put("icon", me.icon);
            reply.put("content", content);
            reply.put("to_user_name", to != null ? to.name : "");
            reply.put("create_time", now());
            moment.replies.add(reply);
            if (to != null && to != me) {
                notice(to, me, 4, content, moment);
            }
            if (moment.author != me && moment.author != to) {
                notice(moment.author, me, 1, content, moment);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("reply", reply);
            return data;
        });
        Backend.route(http, "moments/deleteComment", call -> {
            Accounts.User me = call.user();
            int commentId = intParam(call, "comment_id", 0);
            for (Moment moment : MOMENTS.values()) {
                synchronized (moment.replies) {
                    for (Map<String, Object> reply : moment.replies) {
                        if (((Integer) reply.get("id")) == commentId) {
                            if (!me.accid.equals(reply.get("accid")) && moment.author != me) {
                                throw Backend.fail("403", "只能删除自己的评论");
                            }
                            moment.replies.remove(reply);
                            return null;
                        }
                    }
                }
            }
            throw Backend.fail("404", "评论不存在");
        });
        Backend.route(http, "moments/like", call -> {
            Accounts.User me = call.user();
            Moment moment = moment(call);
            Map<String, Object> like = likeOf(moment, me);
            if (like == null) {
                like = new LinkedHashMap<>();
                like.put("id", NEXT_ID.getAndIncrement());
                like.put("user_id", String.valueOf(me.id));
                like.put("accid", me.accid);
                like.put("icon", me.icon);
                like.put("create_time", now());
                moment.likes.add(like);
                if (moment.author != me) {
                    notice(moment.author, me, 2, "", moment);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("likeid", like.get("id"));
            return data;
        });
        Backend.route(http, "moments/unlike", call -> {
            Accounts.User me = call.user();
            int likeId = intParam(call, "likeid", 0);
            for (Moment moment : MOMENTS.values()) {
                synchronized (moment.likes) {
                    for (Map<String, Object> like : moment.likes) {
                        if (((Integer) like.get("id")) == likeId && me.accid.equals(like.get("accid"))) {
                            moment.likes.remove(like);
                            Map<String, Object> data = new LinkedHashMap<>();
                            data.put("likeid", likeId);
                            return data;
                        }
                    }
                }
            }
            throw Backend.fail("404", "未点赞");
        });
        Backend.route(http, "moments/post", call -> {
            Accounts.User me = call.user();
            String content = call.get("content") == null ? "" : call.get("content").trim();
            JsonArray images = new JsonArray();
            String given = call.get("images");
            if (given != null && !given.trim().isEmpty()) {
                try {
                    for (JsonElement element : JsonParser.parseString(given).getAsJsonArray()) {
                        JsonObject image = element.getAsJsonObject();
                        if (!image.has("thumbnail") && image.has("url")) {
                            image.add("thumbnail", image.get("url"));
                        }
                        images.add(image);
                    }
                } catch (RuntimeException e) {
                    throw Backend.fail("400", "图片参数错误");
                }
            }
            if (content.isEmpty() && images.size() == 0) {
                throw Backend.fail("400", "内容不能为空");
            }
            Moment moment = new Moment(NEXT_ID.getAndIncrement(), me, content, images);
            MOMENTS.put(moment.id, moment);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("moment_id", moment.id);
            return data;
        });
        Backend.route(http, "moments/delete", call -> {
            Accounts.User me = call.user();
            Moment moment = moment(call);
            if (moment.author != me) {
                throw Backend.fail("403", "只能删除自己的动态");
            }
            MOMENTS.remove(moment.id);
            return null;
        });
        Backend.route(http, "moments/follow", call -> {
            Accounts.User me = call.user();
            Accounts.User other = Accounts.byAccount(call.require("accid"));
            if (other == null || other == me) {
                throw Backend.fail("400", "无法关注该用户");
            }
            FOLLOWS.computeIfAbsent(me.accid, k -> Collections.synchronizedSet(new LinkedHashSet<>())).add(other.accid);
            return null;
        });
        Backend.route(http, "moments/unfollow", call -> {
            Accounts.User me = call.user();
            following(me.accid).remove(call.require("accid"));
            return null;
        });
        Backend.route(http, "moments/ossToken", call -> {
            Accounts.User me = call.user();
            return com.velsanor.server.im.ImServer.issueUploadToken(me.accid);
        });
        Backend.route(http, "moments/report", call -> {
            Accounts.User me = call.user();
            Moment moment = moment(call);
            Map<String, String> report = new LinkedHashMap<>();
            report.put("accid", me.accid);
            report.put("moment_id", String.valueOf(moment.id));
            report.put("reason", call.require("reason"));
            report.put("content", call.require("content"));
            REPORTS.add(report);
            return null;
        });
    }

    private static Set<String> following(String accid) {
        Set<String> set = FOLLOWS.get(accid);
        return set != null ? set : Collections.synchronizedSet(new LinkedHashSet<>());
    }

    private static Moment moment(Backend.Call call) throws Backend.Failure {
        Moment moment = MOMENTS.get(intParam(call, "moment_id", 0));
        if (moment == null) {
            throw Backend.fail("404", "动态不存在或已删除");
        }
        return moment;
    }

    private static Map<String, Object> likeOf(Moment moment, Accounts.User user) {
        synchronized (moment.likes) {
            for (Map<String, Object> like : moment.likes) {
                if (user.accid.equals(like.get("accid"))) {
                    return like;
                }
            }
        }
        return null;
    }

    private static Map<String, Object> circleUser(Accounts.User user) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("accid", user.accid);
        json.put("name", user.name);
        json.put("icon", user.icon);
        json.put("status", 1);
        return json;
    }

    private static Map<String, Object> momentList(List<Moment> moments, Accounts.User viewer) {
        moments.sort(Comparator.comparingInt((Moment m) -> m.id).reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Moment moment : moments) {
            list.add(momentJson(moment, viewer, false));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("moments", list);
        return data;
    }

    /** A moment as MomentsBean reads it; the details carry the first page of replies only. */
    private static Map<String, Object> momentJson(Moment moment, Accounts.User viewer, boolean firstPage) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", moment.id);
        json.put("user_id", String.valueOf(moment.author.id));
        json.put("accid", moment.author.accid);
        json.put("name", moment.author.name);
        json.put("icon", moment.author.icon);
        json.put("content", moment.content);
        json.put("create_time", moment.createTime);
        json.put("images", moment.images.deepCopy());
        Map<String, Object> mine = likeOf(moment, viewer);
        json.put("likeid", mine != null ? mine.get("id") : 0);
        json.put("status", mine != null ? 1 : 2);
        synchronized (moment.likes) {
            json.put("likenum", moment.likes.size());
            json.put("likes", new ArrayList<>(moment.likes));
        }
        synchronized (moment.replies) {
            json.put("replynum", moment.replies.size());
            List<Map<String, Object>> replies = new ArrayList<>(moment.replies);
            json.put("replies", firstPage ? page(replies, 1) : replies);
        }
        return json;
    }

    /** Leaves a notice (op 1 comment, 2 like, 4 reply) for the user; their next list call fetches it. */
    private static void notice(Accounts.User to, Accounts.User from, int op, String message, Moment moment) {
        Map<String, Object> fromUser = new LinkedHashMap<>();
        fromUser.put("accid", from.accid);
        fromUser.put("name", from.name);
        fromUser.put("icon", from.icon);
        Map<String, Object> momentJson = new LinkedHashMap<>();
        momentJson.put("id", moment.id);
        momentJson.put("content", moment.content);
        momentJson.put("images", moment.images.deepCopy());
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("op", op);
        content.put("opmsg", message);
        content.put("fromuser", fromUser);
        content.put("moment", momentJson);
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("time", System.currentTimeMillis());
        notice.put("content", content);
        NOTICES.computeIfAbsent(to.accid, k -> Collections.synchronizedList(new ArrayList<>())).add(notice);
    }

    // ---------------------------------------------------------------- square

    private static void registerSquare(HttpServer http) {
        Backend.route(http, "cx/completeUserInfo", call -> {
            Accounts.User me = call.user();
            SquareUser user = SQUARE_USERS.computeIfAbsent(me.accid, k -> new SquareUser(me));
            user.nickname = call.require("nickname");
            user.gender = intParam(call, "gender", 0);
            user.ageGroup = call.require("age_group");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("user", squareUser(user));
            return data;
        });
        Backend.route(http, "cx/squareUserInfo", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("user", squareUser(squareUser(call)));
            return data;
        });
        Backend.route(http, "cx/updateNickname", call -> {
            squareUser(call).nickname = call.require("nickname");
            return null;
        });
        Backend.route(http, "cx/squareHome", call -> {
            Accounts.User me = call.user();
            SquareUser user = SQUARE_USERS.get(me.accid);
            List<Topic> ranked = rankedTopics();
            List<Map<String, Object>> hot = new ArrayList<>();
            List<Map<String, Object>> recommended = new ArrayList<>();
            for (int i = 0; i < ranked.size(); i++) {
                if (i < 5) {
                    hot.add(topicJson(ranked.get(i), i + 1));
                }
                recommended.add(topicJson(ranked.get(i), i + 1));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("user", user != null ? squareUser(user) : null);
            data.put("hotTopicList", hot);
            data.put("recommendTopicList", recommended);
            data.put("defaultTopic", ranked.isEmpty() ? null : topicJson(ranked.get(0), 1));
            data.put("square_tips", "广场动态请文明发言，违规内容将被删除。");
            data.put("topic_tips", "选择合适的话题会有更多人看到哦");
            int count = 0;
            for (Post post : POSTS.values()) {
                if (post.author.user == me) {
                    count++;
                }
            }
            data.put("userPostCount", count);
            return data;
        });
        Backend.route(http, "cx/squareDynamic", call -> {
            Accounts.User me = call.user();
            String filter = call.require("filter");
            int topicId = intParam(call, "topic_id", 0);
            float lng = floatParam(call, "lng");
            float lat = floatParam(call, "lat");
            List<Post> posts = new ArrayList<>();
            for (Post post : POSTS.values()) {
                if (topicId > 0 && !post.topics.contains(topicId)) {
                    continue;
                }
                if ("me".equals(filter) && post.author.user != me) {
                    continue;
                }
                if ("nearby".equals(filter) && post.lat == 0 && post.lng == 0) {
                    continue;
                }
                posts.add(post);
            }
            if ("nearby".equals(filter)) {
                posts.sort(Comparator.comparingDouble(p -> Math.hypot(p.lat - lat, p.lng - lng)));
            } else if ("recommend".equals(filter)) {
                posts.sort(Comparator.comparingInt((Post p) -> p.likes.size()).thenComparingInt(p -> p.id).reversed());
            } else {
                posts.sort(Comparator.comparingInt((Post p) -> p.id).reversed());
            }
            if (topicId > 0 && TOPICS.containsKey(topicId)) {
                TOPICS.get(topicId).views.incrementAndGet();
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Post post : page(posts, intParam(call, "page", 1))) {
                list.add(postJson(post, me));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("posts", list);
            return data;
        });
        Backend.route(http, "cx/publishDymanic", call -> {
            SquareUser user = squareUser(call);
            String message = call.get("message") == null ? "" : call.get("message").trim();
            String images = call.get("images") == null ? "" : call.get("images").trim();
            boolean hasImages = false;
            if (!images.isEmpty()) {
                try {
                    hasImages = JsonParser.parseString(images).getAsJsonArray().size() > 0;
                } catch (RuntimeException e) {
                    throw Backend.fail("400", "图片参数错误");
                }
            }
            if (message.isEmpty() && !hasImages) {
                throw Backend.fail("400", "动态内容不能为空");
            }
            List<Integer> topics = new ArrayList<>();
            String names = call.get("topics");
            if (names != null) {
                for (String name : names.split(",")) {
                    if (!name.trim().isEmpty()) {
                        topics.add(topic(name.trim()).id);
                    }
                }
            }
            Post post = new Post(NEXT_ID.getAndIncrement(), user, message, hasImages ? images : "", call.get("location"),
                    floatParam(call, "lng"), floatParam(call, "lat"), topics);
            POSTS.put(post.id, post);
            return null;
        });
        Backend.route(http, "cx/detailDetail", call -> {
            Accounts.User me = call.user();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("post", postJson(post(call), me));
            return data;
        });
        Backend.route(http, "cx/likePost", call -> {
            post(call).likes.add(call.user().accid);
            return null;
        });
        Backend.route(http, "cx/shareDynamic", call -> {
            call.user();
            post(call).shares.incrementAndGet();
            return null;
        });
        Backend.route(http, "cx/cancelLikePost", call -> {
            post(call).likes.remove(call.user().accid);
            return null;
        });
        Backend.route(http, "cx/deletePost", call -> {
            Accounts.User me = call.user();
            Post post = post(call);
            if (post.author.user != me) {
                throw Backend.fail("403", "只能删除自己的动态");
            }
            POSTS.remove(post.id);
            return null;
        });
        Backend.route(http, "cx/momentDetail", call -> {
            Accounts.User me = call.user();
            Post post = post(call);
            int commentId = intParam(call, "comment_id", 0);
            List<Comment> comments = new ArrayList<>();
            for (Comment comment : COMMENTS.values()) {
                if (comment.postId == post.id && comment.parentId == commentId) {
                    comments.add(comment);
                }
            }
            Comparator<Comment> order = "hot".equals(call.get("orderby"))
                    ? Comparator.comparingInt((Comment c) -> c.likes.size()).thenComparingInt(c -> c.id).reversed()
                    : Comparator.comparingInt((Comment c) -> c.id).reversed();
            comments.sort(order);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Comment comment : page(comments, intParam(call, "page", 1))) {
                list.add(commentJson(comment, me, true));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("comments", list);
            return data;
        });
        Backend.route(http, "cx/publishComment", call -> {
            SquareUser user = squareUser(call);
            Post post = post(call);
            String message = call.get("message") == null ? "" : call.get("message").trim();
            if (message.isEmpty()) {
                throw Backend.fail("400", "评论内容不能为空");
            }
            int replyId = intParam(call, "reply_id", 0);
            Comment replyTo = replyId > 0 ? COMMENTS.get(replyId) : null;
            if (replyId > 0 && (replyTo == null || replyTo.postId != post.id)) {
                throw Backend.fail("404", "评论不存在");
            }
            int parentId = replyTo == null ? 0 : (replyTo.parentId > 0 ? replyTo.parentId : replyTo.id);
            Comment comment = new Comment(NEXT_ID.getAndIncrement(), post.id, parentId, replyTo, user, message);
            COMMENTS.put(comment.id, comment);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("comment_id", comment.id);
            return data;
        });
        Backend.route(http, "cx/likeComment", call -> {
            Accounts.User me = call.user();
            Comment comment = comment(call);
            Integer likeId = comment.likes.remove(me.accid);
            Map<String, Object> data = new LinkedHashMap<>();
            if (likeId == null) {
                likeId = NEXT_ID.getAndIncrement();
                comment.likes.put(me.accid, likeId);
                data.put("like_id", likeId);
            } else {
                data.put("like_id", 0);
            }
            return data;
        });
        Backend.route(http, "cx/cancelCommentLike", call -> {
            Accounts.User me = call.user();
            Comment comment = comment(call);
            if (comment.author.user == me) {
                comment.status = 2;
            } else if (comment.likes.remove(me.accid) == null) {
                throw Backend.fail("404", "未点赞");
            }
            return null;
        });
        Backend.route(http, "cx/topicDetail", call -> {
            Topic topic = TOPICS.get(intParam(call, "topic_id", 0));
            if (topic == null) {
                throw Backend.fail("404", "话题不存在");
            }
            Map<String, Object> json = topicJson(topic, rankedTopics().indexOf(topic) + 1);
            json.put("share_link", "http://127.0.0.1:" + LocalServers.HTTP_PORT + "/square/topic/" + topic.id);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("topic", json);
            return data;
        });
        Backend.route(http, "cx/topicPaging", call -> topicPage(rankedTopics(), intParam(call, "page", 1)));
        Backend.route(http, "cx/hotTopicMore", call -> topicPage(rankedTopics(), 1));
        Backend.route(http, "cx/searchTopic", call -> {
            String text = call.require("name");
            List<Topic> found = new ArrayList<>();
            for (Topic topic : rankedTopics()) {
                if (topic.name.contains(text)) {
                    found.add(topic);
                }
            }
            return topicPage(found, 1);
        });
        Backend.route(http, "cx/reportContent", call -> {
            Accounts.User me = call.user();
            Map<String, String> report = new LinkedHashMap<>();
            report.put("accid", me.accid);
            report.put("report_type", call.require("report_type"));
            report.put("related_id", call.require("related_id"));
            report.put("reason", call.require("reason"));
            REPORTS.add(report);
            return null;
        });
    }

    private static SquareUser squareUser(Backend.Call call) throws Backend.Failure {
        SquareUser user = SQUARE_USERS.get(call.user().accid);
        if (user == null) {
            throw Backend.fail("10010", "请先创建分身资料");
        }
        return user;
    }

    private static Map<String, Object> squareUser(SquareUser user) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", user.user.id);
        json.put("cxuserid", user.user.id);
        json.put("accid", user.user.accid);
        json.put("nickname", user.nickname);
        json.put("gender", user.gender);
        json.put("age_group", user.ageGroup);
        json.put("status", 1);
        json.put("freeze_status", 0);
        json.put("freeze_type", 0);
        json.put("like_notify", 1);
        json.put("comment_notify", 1);
        return json;
    }

    private static Topic topic(String name) {
        synchronized (TOPICS) {
            for (Topic topic : TOPICS.values()) {
                if (topic.name.equals(name)) {
                    return topic;
                }
            }
            Topic topic = new Topic(NEXT_ID.getAndIncrement(), name);
            TOPICS.put(topic.id, topic);
            return topic;
        }
    }

    private static int postsOf(Topic topic) {
        int count = 0;
        for (Post post : POSTS.values()) {
            if (post.topics.contains(topic.id)) {
                count++;
            }
        }
        return count;
    }

    /** The topics, most posts first (the newer first among equals). */
    private static List<Topic> rankedTopics() {
        List<Topic> topics = new ArrayList<>(TOPICS.values());
        topics.sort(Comparator.comparingInt(SocialEndpoints::postsOf).thenComparingInt(t -> t.id).reversed());
        return topics;
    }

    private static Map<String, Object> topicPage(List<Topic> topics, int page) {
        List<Topic> all = rankedTopics();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Topic topic : page(topics, page)) {
            list.add(topicJson(topic, all.indexOf(topic) + 1));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return data;
    }

    private static Map<String, Object> topicJson(Topic topic, int rank) {
        int posts = postsOf(topic);
        int comments = 0;
        for (Comment comment : COMMENTS.values()) {
            Post post = POSTS.get(comment.postId);
            if (post != null && post.topics.contains(topic.id)) {
                comments++;
            }
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", topic.id);
        json.put("name", topic.name);
        json.put("image_url", "");
        json.put("type", 1);
        json.put("status", 1);
        json.put("recommend", 1);
        json.put("rank", rank);
        json.put("score", posts * 100 + comments * 10 + topic.views.get());
        json.put("views", topic.views.get());
        json.put("posts", posts);
        json.put("comments", comments);
        json.put("likes", 0);
        json.put("hot_type", rank == 1 ? 1 : (rank <= 3 ? 2 : 0));
        json.put("create_time", topic.createTime);
        return json;
    }

    private static Post post(Backend.Call call) throws Backend.Failure {
        Post post = POSTS.get(intParam(call, "post_id", 0));
        if (post == null) {
            throw Backend.fail("404", "动态不存在或已删除");
        }
        return post;
    }

    private static Comment comment(Backend.Call call) throws Backend.Failure {
        Comment comment = COMMENTS.get(intParam(call, "comment_id", 0));
        if (comment == null) {
            throw Backend.fail("404", "评论不存在");
        }
        return comment;
    }

    private static Map<String, Object> postJson(Post post, Accounts.User viewer) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", post.id);
        json.put("user_id", post.author.user.id);
        json.put("nickname", post.author.nickname);
        json.put("gender", post.author.gender);
        json.put("age_group", post.author.ageGroup);
        json.put("content", post.message);
        json.put("images", post.images);
        json.put("location", post.location);
        json.put("likes", post.likes.size());
        json.put("like_id", post.likes.contains(viewer.accid) ? post.id : 0);
        int comments = 0;
        for (Comment comment : COMMENTS.values()) {
            if (comment.postId == post.id && comment.status == 1) {
                comments++;
            }
        }
        json.put("comments", comments);
        json.put("shares", post.shares.get());
        json.put("status", 1);
        json.put("share_link", "http://127.0.0.1:" + LocalServers.HTTP_PORT + "/square/post/" + post.id);
        json.put("create_time", post.createTime);
        List<Topic> all = rankedTopics();
        List<Map<String, Object>> topics = new ArrayList<>();
        for (Integer id : post.topics) {
            Topic topic = TOPICS.get(id);
            if (topic != null) {
                topics.add(topicJson(topic, all.indexOf(topic) + 1));
            }
        }
        json.put("topics", topics);
        return json;
    }

    private static Map<String, Object> commentJson(Comment comment, Accounts.User viewer, boolean withLastReply) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", comment.id);
        json.put("user_id", comment.author.user.id);
        json.put("to_user_id", comment.replyTo != null ? comment.replyTo.author.user.id : 0);
        json.put("nickname", comment.author.nickname);
        json.put("gender", comment.author.gender);
        json.put("age_group", comment.author.ageGroup);
        json.put("message", comment.message);
        json.put("likes", comment.likes.size());
        Integer likeId = comment.likes.get(viewer.accid);
        json.put("like_id", likeId != null ? likeId : 0);
        json.put("status", comment.status);
        json.put("create_time", comment.createTime);
        if (comment.replyTo != null && comment.replyTo.parentId > 0) {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("id", comment.replyTo.id);
            reply.put("user_id", comment.replyTo.author.user.id);
            reply.put("nickname", comment.replyTo.author.nickname);
            json.put("reply", reply);
        }
        if (withLastReply) {
            Comment last = null;
            int replies = 0;
            for (Comment reply : COMMENTS.values()) {
                if (reply.parentId == comment.id) {
                    replies++;
                    if (last == null || reply.id > last.id) {
                        last = reply;
                    }
                }
            }
            json.put("replies", replies);
            json.put("last_reply", last != null ? commentJson(last, viewer, false) : null);
        }
        return json;
    }

    // ---------------------------------------------------------------- helpers

    private static Accounts.User userById(String id) {
        for (String accid : new String[]{"cx" + id, id}) {
            Accounts.User user = Accounts.byAccid(accid);
            if (user != null) {
                return user;
            }
        }
        return null;
    }

    private static <T> List<T> page(List<T> items, int page) {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        if (from >= items.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + PAGE_SIZE)));
    }

    private static int intParam(Backend.Call call, String name, int fallback) throws Backend.Failure {
        String value = call.get(name);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw Backend.fail("400", "参数错误：" + name);
        }
    }

    private static float floatParam(Backend.Call call, String name) throws Backend.Failure {
        String value = call.get(name);
        if (value == null || value.isEmpty()) {
            return 0;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            throw Backend.fail("400", "参数错误：" + name);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
