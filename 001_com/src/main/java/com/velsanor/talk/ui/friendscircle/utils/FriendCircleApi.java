package com.velsanor.talk.ui.friendscircle.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.netease.nim.uikit.common.http.NimHttpClient;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.velsanor.common.util.Logger;
import com.velsanor.talk.config.RequestEncryptor;
import com.velsanor.talk.ui.friendscircle.entity.CommentPaginationEntity;
import com.velsanor.talk.ui.friendscircle.entity.FirendCircleLikeUnlikeEntity;
import com.velsanor.talk.ui.friendscircle.entity.FriendsCircleDetailsEntity;
import com.velsanor.talk.ui.friendscircle.entity.FriendsCircleListEntity;
import com.velsanor.talk.ui.friendscircle.entity.OssTokenEntity;
import com.velsanor.talk.ui.friendscircle.entity.PostDynamicEntity;
import com.velsanor.talk.ui.friendscircle.entity.sendCommentEntity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.ApiUrls;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.utils.AppInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Calls of the friend circle (moments) to the app's backend, and the login parameters every call
 * of the app sends (buildBaseParams, also used by TalkApi and TribeApi).
 *
 * <p>Parameters go out form-encoded and encrypted by RequestEncryptor: in the query string of a
 * GET, or as the body of a POST for the calls that write. The answer is {code, msg, resultData},
 * read through AccountApi.decodeResponse; callbacks run on the main thread. There is one instance,
 * which the callers reach as {@code instance} and as {@code INSTANCE}.
 */
public final class FriendCircleApi {

    public static final FriendCircleApi instance = new FriendCircleApi();
    /**
     * The same object as instance, not a second one, so both names share the cached login
     * parameters.
     */
    public static final FriendCircleApi INSTANCE = instance;

    private static final String BASE_URL = ApiUrls.BASE_URL + "moments/";
    private static final String LIST_URL = BASE_URL + "list";
    private static final String USER_MOMENTS_URL = BASE_URL + "userMoments";
    private static final String DETAILS_URL = BASE_URL + "details";
    private static final String REPLIES_URL = BASE_URL + "replies";
    private static final String COMMENT_URL = BASE_URL + "comment";
    private static final String DELETE_COMMENT_URL = BASE_URL + "deleteComment";
    private static final String LIKE_URL = BASE_URL + "like";
    private static final String UNLIKE_URL = BASE_URL + "unlike";
    private static final String POST_URL = BASE_URL + "post";
    private static final String DELETE_URL = BASE_URL + "delete";
    private static final String FOLLOW_URL = BASE_URL + "follow";
    private static final String UNFOLLOW_URL = BASE_URL + "unfollow";
    private static final String OSS_TOKEN_URL = BASE_URL + "ossToken";
    private static final String REPORT_URL = BASE_URL + "report";

    /** The login parameters, built once a login (for the token they carry); cleared on logout. */
    private String mBaseParams;
    /**
     * The token that mBaseParams was built with. A different token triggers a rebuild.
     */
    private String mBaseParamsToken;

    private FriendCircleApi() {
    }

    /**
     * The parameters of the logged-in user that every call sends: cx_username, cx_usertoken,
     * cxuserid and current_version, form-encoded with no trailing "&", so a caller appends
     * "&name=value" pairs.
     */
    public synchronized StringBuilder buildBaseParams() {
        String token = AppPreferences.getToken();
        // Rebuilt when nothing is cached or the token has changed. String.valueOf turns a null
        // token into "null", so the comparison cannot throw.
        if (mBaseParams == null || !String.valueOf(token).equals(mBaseParamsToken)) {
            mBaseParamsToken = String.valueOf(token);
            mBaseParams = "cx_username=" + encode(AppPreferences.getAccount())
                    + "&cx_usertoken=" + encode(token)
                    + "&cxuserid=" + encode(AppPreferences.getId())
                    + "&current_version=" + encode(AppInfo.getInstance().getVersionName());
        }
        // A fresh builder on every call, because callers append to it. A shared builder would
        // carry one call's parameters into the next.
        return new StringBuilder(mBaseParams);
    }

    /** Forgets the login parameters (logout), so the next call builds them for the next login. */
    public synchronized void clear() {
        // A null mBaseParams alone forces the rebuild. The stored token does not need clearing.
        mBaseParams = null;
    }

    /** The friend circle of the user and of the people they follow, a page at a time (from 1). */
    public void getFriendCircleList(int page, AccountApi.ResultCallback<FriendsCircleListEntity> callback) {
        get(LIST_URL, buildBaseParams().append("&page=").append(page), FriendsCircleListEntity.class, callback);
    }

    /** The moments of one user, with whether the viewer follows them. */
    public void getUserFriendCircle(String accid, AccountApi.ResultCallback<FriendsCircleListEntity> callback) {
        get(USER_MOMENTS_URL, buildBaseParams().append("&accid=").append(encode(accid)), FriendsCircleListEntity.class, callback);
    }

    /**
     * Holds the likes and only the first replies. Later replies come page by page from
     * commentPagination.
     */
    public void momentDetails(String momentId, AccountApi.ResultCallback<FriendsCircleDetailsEntity> callback) {
        get(DETAILS_URL, buildBaseParams().append("&moment_id=").append(encode(momentId)), FriendsCircleDetailsEntity.class, callback);
    }

    /** A page (from 1) of the replies of a moment. */
    public void commentPagination(String momentId, int page, AccountApi.ResultCallback<CommentPaginationEntity> callback) {
        get(REPLIES_URL, buildBaseParams().append("&moment_id=").append(encode(momentId)).append("&page=").append(page),
                CommentPaginationEntity.class, callback);
    }

    /** Comments on a moment, or replies to the user toUserId when it is not empty. */
    public void sendComment(String content, String momentId, String toUserId, AccountApi.ResultCallback<sendCommentEntity> callback) {
        StringBuilder params = buildBaseParams().append("&moment_id=").append(encode(momentId)).append("&content=").append(encode(content));
        // With no receiver the parameter is left out entirely rather than sent empty.
        if (toUserId != null && !toUserId.isEmpty()) {
            params.append("&to_user_id=").append(encode(toUserId));
        }
        post(COMMENT_URL, params, sendCommentEntity.class, callback);
    }

    /**
     * Returns no bean, so the callback gets true on success.
     */
    public void deleteComment(String commentId, AccountApi.ResultCallback<Boolean> callback) {
        post(DELETE_COMMENT_URL, buildBaseParams().append("&comment_id=").append(encode(commentId)), null, callback);
    }

    public void like(String momentId, AccountApi.ResultCallback<FirendCircleLikeUnlikeEntity> callback) {
        post(LIKE_URL, buildBaseParams().append("&moment_id=").append(encode(momentId)), FirendCircleLikeUnlikeEntity.class, callback);
    }

    /**
     * Takes the id of the like, not of the moment.
     */
    public void unLike(String likeId, AccountApi.ResultCallback<FirendCircleLikeUnlikeEntity> callback) {
        post(UNLIKE_URL, buildBaseParams().append("&likeid=").append(encode(likeId)), FirendCircleLikeUnlikeEntity.class, callback);
    }

    /** Posts a moment: its text and its pictures as a JSON array of {url, width, height} ("" for none). */
    public void postDynamic(String content, String images, AccountApi.ResultCallback<PostDynamicEntity> callback) {
        StringBuilder params = buildBaseParams().append("&content=").append(encode(content));
        // A text-only moment sends no images parameter at all.
        if (images != null && !images.isEmpty()) {
            params.append("&images=").append(encode(images));
        }
        post(POST_URL, params, PostDynamicEntity.class, callback);
    }

    public void deleteMoment(String momentId, AccountApi.ResultCallback<Boolean> callback) {
        post(DELETE_URL, buildBaseParams().append("&moment_id=").append(encode(momentId)), null, callback);
    }

    public void follow(String accid, AccountApi.ResultCallback<Boolean> callback) {
        post(FOLLOW_URL, buildBaseParams().append("&accid=").append(encode(accid)), null, callback);
    }

    public void unFollow(String accid, AccountApi.ResultCallback<Boolean> callback) {
        post(UNFOLLOW_URL, buildBaseParams().append("&accid=").append(encode(accid)), null, callback);
    }

    /** Temporary credentials for uploading the pictures of a moment (see ImageUploader). */
    public void getOssToken(AccountApi.ResultCallback<OssTokenEntity> callback) {
        get(OSS_TOKEN_URL, buildBaseParams(), OssTokenEntity.class, callback);
    }

    /** Reports a moment for the reason chosen, with the user's description. */
    public void reportMoment(String momentId, String reason, String content, AccountApi.ResultCallback<Boolean> callback) {
        post(REPORT_URL, buildBaseParams().append("&moment_id=").append(encode(momentId))
                .append("&reason=").append(encode(reason)).append("&content=").append(encode(content)), null, callback);
    }

    /**
     * Null is sent as an empty value ("name="), never as "null". UTF-8 is always available, so the
     * catch cannot be reached.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An exception from RequestEncryptor is printed and becomes null. It is not passed on to the
     * caller.
     */
    private static String encrypt(StringBuilder params) {
        try {
            return RequestEncryptor.encrypt(params.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static <T> void get(String url, StringBuilder params, Class<T> type, AccountApi.ResultCallback<T> callback) {
        // The encrypted parameters form the whole query string. The HTTP code and the exception
        // are ignored, and deliver judges the call by the body alone.
        NimHttpClient.getInstance().execute(url + "?" + encrypt(params), (response, code, exception) -> deliver(response, type, callback));
    }

    private static <T> void post(String url, StringBuilder params, Class<T> type, AccountApi.ResultCallback<T> callback) {
        // Here the encrypted parameters form the body.
        NimHttpClient.getInstance().execute(url, encrypt(params), (response, code, exception) -> deliver(response, type, callback));
    }

    /**
     * Hands the answer to the callback: the bean of type for a success, or true for the calls that
     * return no bean (type null).
     */
    @SuppressWarnings("unchecked")
    private static <T> void deliver(String response, Class<T> type, AccountApi.ResultCallback<T> callback) {
        // Closed as soon as any answer arrives, even when there is no callback, so a progress
        // dialog opened for the call does not stay up.
        DialogMaker.dismissProgressDialog();
        if (callback == null) {
            return;
        }
        T result;
        try {
            // Anything that fails from here on goes to onFailed with code -1. That covers a body
            // that does not decode or parse, and a bean that does not fit.
            JSONObject json = JSON.parseObject(AccountApi.decodeResponse(response));
            String code = json.getString(AccountApi.CODE);
            String msg = json.getString(AccountApi.MSG);
            Logger.debug("moments: " + json);
            // The answer's code decides success. The HTTP status does not, and msg reaches the
            // caller as the server wrote it.
            if (!AccountApi.isSuccessCode(code)) {
                callback.onFailed(code, msg);
                return;
            }
            // Gson reads the whole answer, code and msg included. So beans declare resultData and
            // may also declare code and msg.
            result = type == null ? (T) Boolean.TRUE : new Gson().fromJson(json.toJSONString(), type);
        } catch (Exception e) {
            e.printStackTrace();
            // -1 with a fixed message marks a failure found on this side.
            callback.onFailed("-1", "数据异常");
            return;
        }
        // Outside the try, so an exception thrown in onSuccess is not reported as onFailed.
        callback.onSuccess(result);
    }
}
