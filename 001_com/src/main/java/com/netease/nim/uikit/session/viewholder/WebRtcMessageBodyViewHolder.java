/*
 * Renders a call-record chat message from a WebRtcMessageAttachment and starts a new call when it
 * is tapped. bindContentView parses the body bean's JSON content and shows either the receive or
 * the send layout. That layout is filled with the content's "to" or "from" text and an audio or
 * video icon chosen by status. onItemClick creates a fresh 12-character room id, then asks
 * checkPermission whether the call can start right away. If it can, onItemClick connects itself;
 * if a runtime permission request was issued, the request callback makes the same connectRoom call
 * with the same session and room ids. mLackedPermission is shared between checkPermission and that
 * callback.
 */
package com.netease.nim.uikit.session.viewholder;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.LogUtils;
import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.bean.WebRtcMessageBodyBean;
import com.velsanor.talk.bean.WebRtcMessageContentBodyBean;
import com.velsanor.talk.config.RequestEncryptor;
import com.velsanor.talk.webrtc.helper.WebRtcHelper;
import com.google.gson.Gson;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.WebRtcMessageAttachment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WebRtcMessageBodyViewHolder extends MsgViewHolderBase {

    private RelativeLayout rl_receive_msg;
    private ImageView iv_receice_webrtc_mark;
    private TextView tv_receive_content;
    private RelativeLayout rl_send_msg;
    private TextView tv_send_content;
    private ImageView iv_send_webrtc_mark;
    // 缺少的权限组
    private List<String> mLackedPermission = new ArrayList<>();

    public WebRtcMessageBodyViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter,false);
    }

    /**
     * Returns true when the call can start immediately. Before Android M no runtime check is made.
     * Otherwise the missing groups are collected: camera only for status 1, microphone always. A
     * request is issued when any are missing, and the method returns whether the list is empty
     * right after issuing it. When it returns false, any connection happens later in onGranted, so
     * the caller must not connect.
     */
    private boolean checkPermission(int status, String sessionId, String roomId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Cleared first so groups gathered on an earlier tap do not carry into this check.
            mLackedPermission.clear();
            if (status == 1 && !(PermissionUtils.isGranted(PermissionConstants.getPermissions(android.Manifest.permission_group.CAMERA)))) {
                mLackedPermission.add(android.Manifest.permission_group.CAMERA);
            }
            if (!(PermissionUtils.isGranted(PermissionConstants.getPermissions(android.Manifest.permission_group.MICROPHONE)))) {
                mLackedPermission.add(android.Manifest.permission_group.MICROPHONE);
            }
            if (!mLackedPermission.isEmpty()) {
                PermissionUtils.permission(mLackedPermission.toArray(new String[mLackedPermission.size()]))
                        .callback(
                                new PermissionUtils.FullCallback() {
                                    @Override
                                    public void onGranted(List<String> permissionsGranted) {
                                        // For video, the granted list must hold all camera
                                        // permissions or all microphone permissions before
                                        // connecting with the video flag set.
                                        if (status == 1) {
                                            if (permissionsGranted.containsAll(Arrays.asList(PermissionConstants.getPermissions(android.Manifest.permission_group.CAMERA)))
                                                    || permissionsGranted.containsAll(Arrays.asList(PermissionConstants.getPermissions(android.Manifest.permission_group.MICROPHONE)))
                                            ) {
                                                mLackedPermission.clear();
                                                /**
                                                 * status 0 语音通话
                                                 *        1 视频通话
                                                 */
                                                WebRtcHelper.getInstance().connectRoom(context, sessionId, roomId, false, true, 0, true, false);
                                            }
                                        } else {
                                            // For audio, all microphone permissions must be
                                            // granted; otherwise no call starts.
                                            if (permissionsGranted.containsAll(Arrays.asList(PermissionConstants.getPermissions(android.Manifest.permission_group.MICROPHONE)))
                                            ) {
                                                mLackedPermission.clear();
                                                /**
                                                 * status 0 语音通话
                                                 *        1 视频通话
                                                 */
                                                WebRtcHelper.getInstance().connectRoom(context, sessionId, roomId, false, false, 0, true, false);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                        // On denial the event is logged and a toast shown; no
                                        // connection is attempted.
                                        LogUtils.dTag("mosr",new Object[]{"onPermissionDenied"});
                                        ToastUtils.showShort("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。");
                                    }
                                }
                        ).request();
            }
            return mLackedPermission.isEmpty();
        } else {
            return true;
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_webrtc;
    }

    @Override
    protected void inflateContentView() {
        rl_receive_msg = findViewById(R.id.rl_receive_msg);
        iv_receice_webrtc_mark = findViewById(R.id.iv_receice_webrtc_mark);
        tv_receive_content = findViewById(R.id.tv_receive_content);

        rl_send_msg = findViewById(R.id.rl_send_msg);
        tv_send_content = findViewById(R.id.tv_send_content);
        iv_send_webrtc_mark = findViewById(R.id.iv_send_webrtc_mark);
    }

    @Override
    protected void bindContentView() {
        // Nothing is bound when the body bean is null, so the views keep whatever the previous
        // message left in them.
        WebRtcMessageAttachment webRtcMessageAttachment = (WebRtcMessageAttachment) message.getAttachment();
        WebRtcMessageBodyBean webRtcMessageBodyBean = webRtcMessageAttachment.getWebRtcMessageBodyBean();
        if (webRtcMessageBodyBean != null) {
            int status = webRtcMessageBodyBean.getStatus();
            // Gson turns the body's content string into the bean holding the "to"/"from" display
            // text; a null result would make the setText calls below throw.
            WebRtcMessageContentBodyBean webRtcMessageContentBodyBean = new Gson().fromJson(webRtcMessageBodyBean.getContent(), WebRtcMessageContentBodyBean.class);
            if (isReceivedMessage()) {
                // Both layouts are set on every bind because recycled holders may still show the
                // other direction.
                rl_send_msg.setVisibility(View.GONE);
                rl_receive_msg.setVisibility(View.VISIBLE);
                rl_receive_msg.setBackgroundResource(R.drawable.nim_message_item_left_selector_new);
                tv_receive_content.setText(webRtcMessageContentBodyBean.getTo());
                // The larger 15 dp padding sits on the tail side of the bubble: left for received
                // messages here, right for sent ones below.
                tv_receive_content.setPadding(
                        ScreenUtil.dip2px(15), ScreenUtil.dip2px(9), ScreenUtil.dip2px(10), ScreenUtil.dip2px(9));
                if (status == 1) {
                    iv_receice_webrtc_mark.setImageResource(R.drawable.icon_webrtc_video_black);
                } else {
                    iv_receice_webrtc_mark.setImageResource(R.drawable.icon_webrtc_audio_black);
                }
            } else {
                rl_send_msg.setVisibility(View.VISIBLE);
                rl_receive_msg.setVisibility(View.GONE);
                rl_send_msg.setBackgroundResource(R.drawable.nim_message_item_right_selector_new);
                tv_send_content.setText(webRtcMessageContentBodyBean.getFrom());
                tv_send_content.setPadding(
                        ScreenUtil.dip2px(10), ScreenUtil.dip2px(9), ScreenUtil.dip2px(15), ScreenUtil.dip2px(9));
                if (status == 1) {
                    iv_send_webrtc_mark.setImageResource(R.drawable.icon_webrtc_video_white);
                } else {
                    iv_send_webrtc_mark.setImageResource(R.drawable.icon_webrtc_audio_white);
                }
            }
        }
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        String sessionId = message.getSessionId();
        WebRtcMessageAttachment webRtcMessageAttachment = (WebRtcMessageAttachment) message.getAttachment();
        WebRtcMessageBodyBean webRtcMessageBodyBean = webRtcMessageAttachment.getWebRtcMessageBodyBean();
        if (webRtcMessageBodyBean != null) {
            int status = webRtcMessageBodyBean.getStatus();
            // A new random room id is created on every tap. The same id is passed to
            // checkPermission so that a deferred connect joins that room.
            String roomId = RequestEncryptor.randomString(12);
            // A false result means a permission request is pending or was refused, and the
            // callback owns any connect.
            if (!checkPermission(status, sessionId, roomId)) {
                return;
            }
            /**
             * status 0 语音通话
             *        1 视频通话
             */
            WebRtcHelper.getInstance().connectRoom(context, sessionId, roomId, false, (status == 1), 0, true, false);
        }
    }
}
