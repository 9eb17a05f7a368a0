package com.velsanor.talk.ui.friendscircle.utils

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.netease.nim.uikit.common.http.NimHttpClient
import com.netease.nim.uikit.common.ui.dialog.DialogMaker
import com.velsanor.common.util.Logger
import com.velsanor.talk.config.RequestEncryptor
import com.velsanor.talk.ui.friendscircle.entity.CommentPaginationEntity
import com.velsanor.talk.ui.friendscircle.entity.FirendCircleLikeUnlikeEntity
import com.velsanor.talk.ui.friendscircle.entity.FriendsCircleDetailsEntity
import com.velsanor.talk.ui.friendscircle.entity.FriendsCircleListEntity
import com.velsanor.talk.ui.friendscircle.entity.OssTokenEntity
import com.velsanor.talk.ui.friendscircle.entity.PostDynamicEntity
import com.velsanor.talk.ui.friendscircle.entity.sendCommentEntity
import com.velsanor.talk.ui.request.AccountApi
import com.velsanor.talk.ui.request.ApiUrls
import com.velsanor.talk.ui.request.AppPreferences
import com.velsanor.talk.utils.AppInfo
import java.net.URLEncoder

/**
 * Calls of the friend circle (moments) to the app's backend, and the login parameters every call
 * of the app sends (buildBaseParams, also used by TalkApi and TribeApi).
 *
 * Parameters go out form-encoded and encrypted by RequestEncryptor: in the query string of a GET,
 * or as the body of a POST for the calls that write. The answer is {code, msg, resultData}, read
 * through AccountApi.decodeResponse; callbacks run on the main thread.
 */
object FriendCircleApi {

    @JvmField
    val instance: FriendCircleApi = this

    private val BASE_URL = ApiUrls.BASE_URL + "moments/"
    private val LIST_URL = BASE_URL + "list"
    private val USER_MOMENTS_URL = BASE_URL + "userMoments"
    private val DETAILS_URL = BASE_URL + "details"
    private val REPLIES_URL = BASE_URL + "replies"
    private val COMMENT_URL = BASE_URL + "comment"
    private val DELETE_COMMENT_URL = BASE_URL + "deleteComment"
    private val LIKE_URL = BASE_URL + "like"
    private val UNLIKE_URL = BASE_URL + "unlike"
    private val POST_URL = BASE_URL + "post"
    private val DELETE_URL = BASE_URL + "delete"
    private val FOLLOW_URL = BASE_URL + "follow"
    private val UNFOLLOW_URL = BASE_URL + "unfollow"
    private val OSS_TOKEN_URL = BASE_URL + "ossToken"
    private val REPORT_URL = BASE_URL + "report"

    /** The login parameters, built once a login; cleared on logout. */
    private var mBaseParams: String? = null

    /**
     * The parameters of the logged-in user that every call sends: cx_username, cx_usertoken,
     * cxuserid and current_version, form-encoded with no trailing "&", so a caller appends
     * "&name=value" pairs.
     */
    fun buildBaseParams(): StringBuilder {
        var params = mBaseParams
        if (params == null) {
            params = StringBuilder()
                .append("cx_username=").append(encode(AppPreferences.getAccount()))
                .append("&cx_usertoken=").append(encode(AppPreferences.getToken()))
                .append("&cxuserid=").append(encode(AppPreferences.getId()))
                .append("&current_version=").append(encode(AppInfo.getInstance().versionName))
                .toString()
            mBaseParams = params
        }
        return StringBuilder(params)
    }

    /** Forgets the login parameters (logout), so the next call builds them for the next login. */
    fun clear() {
        mBaseParams = null
    }

    /** The friend circle of the user and of the people they follow, a page at a time (from 1). */
    fun getFriendCircleList(page: Int, callback: AccountApi.ResultCallback<in FriendsCircleListEntity>?) {
        get(LIST_URL, buildBaseParams().append("&page=").append(page), FriendsCircleListEntity::class.java, callback)
    }

    /** The moments of one user, with whether the viewer follows them. */
    fun getUserFriendCircle(accid: String?, callback: AccountApi.ResultCallback<in FriendsCircleListEntity>?) {
        get(USER_MOMENTS_URL, buildBaseParams().append("&accid=").append(encode(accid)), FriendsCircleListEntity::class.java, callback)
    }

    fun momentDetails(momentId: String?, callback: AccountApi.ResultCallback<in FriendsCircleDetailsEntity>?) {
        get(DETAILS_URL, buildBaseParams().append("&moment_id=").append(encode(momentId)), FriendsCircleDetailsEntity::class.java, callback)
    }

    /** A page (from 1) of the replies of a moment. */
    fun commentPagination(momentId: String?, page: Int, callback: AccountApi.ResultCallback<in CommentPaginationEntity>?) {
        get(REPLIES_URL, buildBaseParams().append("&moment_id=").append(encode(momentId)).append("&page=").append(page),
            CommentPaginationEntity::class.java, callback)
    }

    /** Comments on a moment, or replies to the user toUserId when it is not empty. */
    fun sendComment(content: String?, momentId: String?, toUserId: String?, callback: AccountApi.ResultCallback<in sendCommentEntity>?) {
        val params = buildBaseParams().append("&moment_id=").append(encode(momentId)).append("&content=").append(encode(content))
        if (!toUserId.isNullOrEmpty()) {
            params.append("&to_user_id=").append(encode(toUserId))
        }
        post(COMMENT_URL, params, sendCommentEntity::class.java, callback)
    }

    fun deleteComment(commentId: String?, callback: AccountApi.ResultCallback<in Boolean>?) {
        post(DELETE_COMMENT_URL, buildBaseParams().append("&comment_id=").append(encode(commentId)), null, callback)
    }

    fun like(momentId: String?, callback: AccountApi.ResultCallback<in FirendCircleLikeUnlikeEntity>?) {
        post(LIKE_URL, buildBaseParams().append("&moment_id=").append(encode(momentId)), FirendCircleLikeUnlikeEntity::class.java, callback)
    }

    fun unLike(likeId: String?, callback: AccountApi.ResultCallback<in FirendCircleLikeUnlikeEntity>?) {
        post(UNLIKE_URL, buildBaseParams().append("&likeid=").append(encode(likeId)), FirendCircleLikeUnlikeEntity::class.java, callback)
    }

    /** Posts a moment: its text and its pictures as a JSON array of {url, width, height} ("" for none). */
    fun postDynamic(content: String?, images: String?, callback: AccountApi.ResultCallback<in PostDynamicEntity>?) {
        val params = buildBaseParams().append("&content=").append(encode(content))
        if (!images.isNullOrEmpty()) {
            params.append("&images=").append(encode(images))
        }
        post(POST_URL, params, PostDynamicEntity::class.java, callback)
    }

    fun deleteMoment(momentId: String?, callback: AccountApi.ResultCallback<in Boolean>?) {
        post(DELETE_URL, buildBaseParams().append("&moment_id=").append(encode(momentId)), null, callback)
    }

    fun follow(accid: String?, callback: AccountApi.ResultCallback<in Boolean>?) {
        post(FOLLOW_URL, buildBaseParams().append("&accid=").append(encode(accid)), null, callback)
    }

    fun unFollow(accid: String?, callback: AccountApi.ResultCallback<in Boolean>?) {
        post(UNFOLLOW_URL, buildBaseParams().append("&accid=").append(encode(accid)), null, callback)
    }

    /** Temporary credentials for uploading the pictures of a moment (see ImageUploader). */
    fun getOssToken(callback: AccountApi.ResultCallback<in OssTokenEntity>?) {
        get(OSS_TOKEN_URL, buildBaseParams(), OssTokenEntity::class.java, callback)
    }

    /** Reports a moment for the reason chosen, with the user's description. */
    fun reportMoment(momentId: String?, reason: String?, content: String?, callback: AccountApi.ResultCallback<in Boolean>?) {
        post(REPORT_URL, buildBaseParams().append("&moment_id=").append(encode(momentId))
            .append("&reason=").append(encode(reason)).append("&content=").append(encode(content)), null, callback)
    }

    private fun encode(value: String?): String {
        return URLEncoder.encode(value ?: "", "UTF-8")
    }

    private fun encrypt(params: StringBuilder): String? {
        return try {
            RequestEncryptor.encrypt(params.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun <T> get(url: String, params: StringBuilder, type: Class<T>?, callback: AccountApi.ResultCallback<in T>?) {
        NimHttpClient.getInstance().execute(url + "?" + encrypt(params)) { response, _, _ -> deliver(response, type, callback) }
    }

    private fun <T> post(url: String, params: StringBuilder, type: Class<T>?, callback: AccountApi.ResultCallback<in T>?) {
        NimHttpClient.getInstance().execute(url, encrypt(params)) { response, _, _ -> deliver(response, type, callback) }
    }

    /**
     * Hands the answer to the callback: the bean of type for a success, or true for the calls
     * that return no bean (type null).
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> deliver(response: String?, type: Class<T>?, callback: AccountApi.ResultCallback<in T>?) {
        DialogMaker.dismissProgressDialog()
        if (callback == null) return
        val result: T
        val code: String?
        val msg: String?
        try {
            val json = JSON.parseObject(AccountApi.decodeResponse(response))
            code = json.getString(AccountApi.CODE)
            msg = json.getString(AccountApi.MSG)
            Logger.debug("moments: $json")
            if (!AccountApi.isSuccessCode(code)) {
                callback.onFailed(code, msg)
                return
            }
            result = if (type == null) java.lang.Boolean.TRUE as T else Gson().fromJson(json.toJSONString(), type)
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onFailed("-1", "数据异常")
            return
        }
        callback.onSuccess(result)
    }
}
