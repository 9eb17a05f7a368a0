/*
 * Listens for NIM broadcast messages and turns those from ServerConfig.ASSISTANT_ACCOUNT into
 * local incoming P2P messages from that account, then raises a system notification. init registers
 * or removes the single observer kept in broadcastObserver, then calls
 * OnlineStateEventManager.init. The observer parses the content into a CXBroadCastBean and picks a
 * text, image or type "18" custom message. It builds an IMMessage, marks it incoming and
 * successful, and saves it with saveMessageToLocalEx at the broadcast's time. sendNotification is
 * called only from the save's onSuccess. Broadcasts from any other account only show their content
 * as a toast.
 */
package com.netease.nim.uikit;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.bean.NotifyBean;
import com.velsanor.talk.event.OnlineStateEventManager;
import com.velsanor.talk.ui.main.activity.MainActivity;
import com.velsanor.talk.ui.nim.ServerConfig;
import com.velsanor.talk.ui.setting.prefs.NotificationSettings;
import com.google.gson.Gson;
import com.netease.nim.uikit.model.CXBroadCastBean;
import com.netease.nim.uikit.session.NotifyAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * nim 初始化
 */
public class NimInitManager {

    private static final String TAG = "NimInitManager";


    /**
     * 内部类获取单例对象
     */
    public static NimInitManager getInstance() {
        // The instance is built when InstanceHolder is first touched, which is the first
        // getInstance call; JVM class initialization makes that happen once.
        return InstanceHolder.receivers;
    }

    private static class InstanceHolder {
        public static NimInitManager receivers = new NimInitManager();
    }

    /**
     * 初始化监听
     */
    public void init(boolean register) {
        // With register false the broadcast observer is removed, but OnlineStateEventManager.init
        // still runs on every call.
        registerNimGlobalObserver(register);
        OnlineStateEventManager.init();
    }


    /**
     * 注册（反注册）全局消息监听
     */
    private void registerNimGlobalObserver(boolean register) {
        registerNimBroadcastMessage(register);
    }

    /**
     * Kept so that later calls reuse one observer object: a call with register false passes the
     * same instance that was registered earlier.
     */
    private Observer<BroadcastMessage> broadcastObserver;

    /**
     * 注册（反注册）广播消息监听
     */
    private void registerNimBroadcastMessage(boolean register) {
        // A new observer is created only when none is cached; later calls reuse the cached one.
        Observer<BroadcastMessage> messageObserver = broadcastObserver != null ? broadcastObserver : new Observer<BroadcastMessage>() {
            @Override
            public void onEvent(BroadcastMessage message) {
                // 处理接收到的广播消息
                if (message == null) {
                    return;
                }
                // Only broadcasts from the assistant account become stored messages; all others go
                // to the toast branch at the end.
                if (TextUtils.equals(message.getFromAccount(), ServerConfig.ASSISTANT_ACCOUNT)) {
                    String content = message.getContent();
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    // Content is non-empty here. Its fields decide the branch in the order msg,
                    // url, type, so a bean that has both msg and url is stored as text only.
                    CXBroadCastBean broadCastBean = new Gson().fromJson(content.toString(), CXBroadCastBean.class);
                    if (broadCastBean == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(broadCastBean.getMsg())) {
                        IMMessage imMessage = MessageBuilder.createTextMessage(
                                ServerConfig.ASSISTANT_ACCOUNT,
                                SessionTypeEnum.P2P,
                                broadCastBean.getMsg());

                        if (imMessage == null) {
                            return;
                        }

                        // The builder makes a message addressed to the assistant; these setters
                        // turn it into an already successful message received from the assistant.
                        imMessage.setFromAccount(ServerConfig.ASSISTANT_ACCOUNT);
                        imMessage.setDirect(MsgDirectionEnum.In);
                        imMessage.setStatus(MsgStatusEnum.success);

                        // 保存消息到本地DB
                        NIMClient.getService(MsgService.class)
                                .saveMessageToLocalEx(imMessage, true, message.getTime())
                                .setCallback(new RequestCallback<Void>() {
                                    @Override
                                    public void onSuccess(Void param) {
                                        // The notification is posted only after the save succeeds;
                                        // onFailed and onException do nothing.
                                        sendNotification();
                                    }

                                    @Override
                                    public void onFailed(int code) {

                                    }

                                    @Override
                                    public void onException(Throwable exception) {

                                    }
                                });
                    } else if (!TextUtils.isEmpty(broadCastBean.getUrl())) { //图片
                        // Runs on its own thread because future.get blocks until Glide has
                        // downloaded the file.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The default download size is 500 x 500, and parsing stops at
                                    // the first bad value. For example, w "800" with h "abc" gives
                                    // 800 x 500, while w "abc" with h "300" leaves both at 500.
                                    int w = 500;
                                    int h = 500;
                                    try {
                                        if (!TextUtils.isEmpty(broadCastBean.getW())) {
                                            w = Integer.parseInt(broadCastBean.getW());
                                        }
                                        if (!TextUtils.isEmpty(broadCastBean.getH())) {
                                            h = Integer.parseInt(broadCastBean.getH());
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    // downloadOnly returns a Future for the downloaded file. The
                                    // first get waits for it, and the second returns the same
                                    // result without waiting again.
                                    Future<File> future = Glide.with(UserCache.getContext())
                                            .load(broadCastBean.getUrl())
                                            .downloadOnly(w, h);
                                    if (future == null) {
                                        return;
                                    }

                                    IMMessage imMessage = MessageBuilder.createImageMessage(
                                            ServerConfig.ASSISTANT_ACCOUNT,
                                            SessionTypeEnum.P2P,
                                            future.get(),
                                            future.get().getName(),
                                            "MSG_PICTURE_NOS_SCENE_KEY");
                                    if (imMessage == null) {
                                        return;
                                    }

                                    imMessage.setFromAccount(ServerConfig.ASSISTANT_ACCOUNT);
                                    imMessage.setDirect(MsgDirectionEnum.In);
                                    imMessage.setStatus(MsgStatusEnum.success);

                                    // 保存接收到的消息到本地DB
                                    NIMClient.getService(MsgService.class).saveMessageToLocalEx(imMessage, true, message.getTime())
                                            .setCallback(new RequestCallback<Void>() {
                                                @Override
                                                public void onSuccess(Void param) {
                                                    sendNotification();
                                                }

                                                @Override
                                                public void onFailed(int code) {

                                                }

                                                @Override
                                                public void onException(Throwable exception) {

                                                }
                                            });
                                } catch (InterruptedException e) {
                                    // An interrupted or failed download ends the thread without
                                    // storing a message or posting a notification.
                                    e.printStackTrace();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else if (!TextUtils.isEmpty(broadCastBean.getType())) {
                        // Only type "18" is handled; any other type string is ignored.
                        switch (broadCastBean.getType()) {
                            case "18":
                                if (broadCastBean.getData() == null) {
                                    return;
                                }
                                // The title, content and time from the bean's data are copied into
                                // a NotifyBean. It is sent as a NotifyAttachment on a custom
                                // message with the text 系统通知.
                                NotifyBean notifyBean = new NotifyBean();
                                notifyBean.setKEY_CX_APP_TITLE(broadCastBean.getData().getKEY_CX_APP_TITLE());
                                notifyBean.setKEY_CX_APP_CONTENT(broadCastBean.getData().getKEY_CX_APP_CONTENT());
                                notifyBean.setKEY_CX_APP_TIME(broadCastBean.getData().getKEY_CX_APP_TIME());

                                NotifyAttachment attachment = new NotifyAttachment(notifyBean);
                                IMMessage imMessage = MessageBuilder.createCustomMessage(
                                        ServerConfig.ASSISTANT_ACCOUNT,
                                        SessionTypeEnum.P2P,
                                        "系统通知",
                                        attachment);

                                if (imMessage == null) {
                                    return;
                                }

                                imMessage.setFromAccount(ServerConfig.ASSISTANT_ACCOUNT);
                                imMessage.setDirect(MsgDirectionEnum.In);
                                imMessage.setStatus(MsgStatusEnum.success);

                                // 保存消息到本地DB
                                NIMClient.getService(MsgService.class)
                                        .saveMessageToLocalEx(imMessage, true, message.getTime())
                                        .setCallback(new RequestCallback<Void>() {
                                            @Override
                                            public void onSuccess(Void param) {
                                                sendNotification();
                                            }

                                            @Override
                                            public void onFailed(int code) {

                                            }

                                            @Override
                                            public void onException(Throwable exception) {

                                            }
                                        });

                                break;
                        }


                    }

                } else {
                    // Broadcasts from other accounts that have empty content are dropped without a
                    // toast.
                    if (!TextUtils.isEmpty(message.getContent())) {
                        ToastUtils.show(message.getContent());
                    }
                }
            }
        };
        broadcastObserver = messageObserver;
        // With register true the observer is added to the NIM SDK; with false it is removed.
        NIMClient.getService(MsgServiceObserve.class).observeBroadcastMessage(messageObserver, register);
    }

    private void sendNotification() {
        NotificationManager notificationManager = (NotificationManager) BaseApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse and update one
        // PendingIntent, which opens MainActivity.
        final PendingIntent pendingIntent =
                PendingIntent.getActivity(BaseApplication.getAppContext(), 0, new Intent(BaseApplication.getAppContext(), MainActivity.class),
                        PendingIntent.FLAG_UPDATE_CURRENT);
        // Vibration pattern in Android's off/on millisecond form: start at once, vibrate 100 ms,
        // then pause 1000 ms.
        final long[] pattern = {0, 100, 1000};
        if (pendingIntent == null) {
            return;
        }

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(BaseApplication.getAppContext()).setSmallIcon(com.velsanor.talk.R.mipmap.ic_launcher)
                .setContentTitle("城信小助手")
                .setContentText("您有一条新消息")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // Sound and vibration are added only when the matching NotificationSettings flag is on;
        // the sound is the app's raw resource msg.
        if (builder != null && NotificationSettings.isSoundEnabled()) {
            builder.setSound(Uri.parse("android.resource://" + BaseApplication.getAppContext().getPackageName() + "/raw/msg"));
        }
        if (builder != null && NotificationSettings.isVibrateEnabled()) {
            builder.setVibrate(pattern);
        }
        if (notificationManager != null && builder != null) {
            // The fixed id 1001 makes each new notification replace the previous one instead of
            // adding another.
            notificationManager.notify(1001, builder.build());
        }
    }

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private NimInitManager() {
    }
}
