/*
 * ChatManager is a process-wide singleton for an instant-messaging client: init builds it once,
 * and Instance() hands it out, throwing NotInitializedExecption until then. It opens an MQTT
 * connection from a Base64 connect string, publishes JSON requests on MqttConstant topics, and
 * keeps the connection alive by retrying every five seconds through iMqttActionListener and a
 * one-thread scheduler, reporting status codes to ConnectionStatusListener objects. Most other
 * public methods share one path: build a small JSON object, AES-encrypt it with ApiParamSecret
 * into a {"data": ...} wrapper, send it through ImRequestManager with the token field, and on
 * success change the local database through DBHelper's DAO before calling the caller's callback.
 * Local reads of conversations, messages, friends and groups go straight to the DAO on the
 * caller's thread. Many writes are deferred to workHandler or to a new thread, so a callback can
 * run before the database reflects the change it reports.
 */
package com.selbelia.mpImSdk.Remote;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selbelia.mpImSdk.Bean.ApplyGroupBean;
import com.selbelia.mpImSdk.Bean.FriendAddBean;
import com.selbelia.mpImSdk.Bean.FriendRequestBean;
import com.selbelia.mpImSdk.Bean.GroupNoticeBean;
import com.selbelia.mpImSdk.Bean.MemberBean;
import com.selbelia.mpImSdk.Constant.MqttConstant;
import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.ConversationBean;
import com.selbelia.mpImSdk.DataBase.Entities.ConversationListBean;
import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.selbelia.mpImSdk.DataBase.Entities.GroupDB;
import com.selbelia.mpImSdk.DataBase.Entities.GroupMemberDb;
import com.selbelia.mpImSdk.DataBase.Entities.MessageDB;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.selbelia.mpImSdk.ImNet.ImNetCallback;
import com.selbelia.mpImSdk.ImNet.ImRequestManager;
import com.selbelia.mpImSdk.ImNet.entity.BaseResponseVo;
import com.selbelia.mpImSdk.ImNet.entity.EncryptResponseVo;
import com.selbelia.mpImSdk.ImNet.entity.GroupInfo;
import com.selbelia.mpImSdk.Mqtt.Core.MqttAndroidClient;
import com.selbelia.mpImSdk.Mqtt.InterFace.ConnectionStatusListener;
import com.selbelia.mpImSdk.Mqtt.InterFace.OnMessageReceiveListener;
import com.selbelia.mpImSdk.Mqtt.NotInitializedExecption;
import com.selbelia.mpImSdk.Utils.AESUtil;
import com.selbelia.mpImSdk.Utils.SystemUtils;

import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Only getClientId, startReconnectTask, closeReconnectTask and doClientConnection are
 * synchronized; every other field is read and written without a lock from the caller's thread,
 * network callbacks, workHandler and ad-hoc threads.
 */
public class ChatManager {
    static final String TAG = ChatManager.class.getName();
    /**
     * Written once by init and never cleared; Instance() throws NotInitializedExecption while it
     * is still null.
     */
    private static ChatManager INST;
    /**
     * Built by the private connect and read again by doClientConnection on every retry, so connect
     * must have run before any reconnect attempt or the retry connects with null options.
     */
    MqttConnectOptions mqttConnectOptions;
    /**
     * Backed by the HandlerThread started in init; runnables posted here run one at a time in
     * posting order, so DAO writes queued by the modify* methods are applied in the order they
     * were posted.
     */
    Handler workHandler;
    /**
     * Created in init with the no-argument Handler constructor, which binds it to the looper of
     * the thread that called init.
     */
    private Handler mainHandler;
    /**
     * Shared Gson instance used by myApplyInfo and getRemoteFriendInfo; other parsers in this
     * class create their own Gson.
     */
    Gson gson = new Gson();
    /**
     * Application context captured in init; static so DBHelper.getInstance can be given a context
     * from any method, including anonymous callbacks.
     */
    static Context gContext;
    /**
     * Null before the first connect and after closeMQTT succeeds; sendMessage and closeMQTT check
     * for null, while doClientConnection and the reconnect task call it directly and so need a
     * client to exist.
     */
    public MqttAndroidClient mqttAndroidClient;

    private List<OnMessageReceiveListener> OnMessageReceiveListener=new ArrayList<>();

    /**
     * Plain list notified by iMqttActionListener with code 0 on success, 1 once the retry budget
     * for reason code 32109 is spent, and 2 with the connecting text on any other failure.
     */
    List<ConnectionStatusListener> connectionStatusListenerList = new ArrayList<>();
    /**
     * Copy-on-write so receivers may add or remove themselves while the list is being iterated.
     * So is the offline-sync list, which screens change on the main thread while the work thread
     * dispatches. The other listener lists are plain ArrayLists and must not be changed during dispatch.
     */
    public List<OnReceiveMessageListener> onReceiveMessageListeners = new CopyOnWriteArrayList<>();
    List<OnRecallMessageListener> onRecallMessageListeners = new ArrayList<>();
    List<OnFriendRequestReceiveListener> onFriendRequestReceiveListeners = new ArrayList<>();
    /**
     * Notified by setMessageisPlayed and by setMessageisDownloaded (only for a downloaded flag of
     * 1), with the updated bean.
     */
    private List<OnUpdateMessageListener> onUpdateMessageListeners = new ArrayList<>();
    List<OffLineMsgSyncListener> offLineMsgSyncListeners = new CopyOnWriteArrayList<>();
    List<OnSilentNotificationReceiveListener> onSilentNotificationReceiveListeners = new ArrayList<>();
    List<OffLineSilentNotificationListener> offLineSilentNotificationListeners = new ArrayList<>();
    List<OfflineMsgReceiveListener> offlineMsgReceiveListeners = new ArrayList<>();
    private String deviceToken;
    private boolean isBackground = true;
    /**
     * Cache for getClientId; once non-null it is returned without touching the file again, and a
     * null value makes the next call retry the lookup.
     */
    private String clientId;
    /**
     * Overwritten in connect by the ROM switch, whose default branch sets 4, so after connect has
     * run it is never 0.
     */
    private int pushType = 0; //兼容各厂商的pushType
    /**
     * Session token passed as the first argument of every ImRequestManager call here; calls made
     * while it is null send a null token.
     */
    String token;
    /**
     * Id of the signed-in user, used to find the user's own group member row, friend record and
     * the mid sent when quitting a group.
     */
    String userId;
    /**
     * Non-null exactly while a retry schedule exists; startReconnectTask uses it as the guard
     * against starting a second schedule.
     */
    private ScheduledExecutorService reconnectPool;
    /**
     * Counts consecutive connect failures that carry reason code 32109; reset to 0 on success and
     * after the sixth such failure.
     */
    int reconnectTime = 0;
    /**
     * Default callback for both the first connect and every retry, so one listener drives the
     * whole retry loop.
     */
    public IMqttActionListener iMqttActionListener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            // Stopping the schedule first keeps the periodic task from calling connect on a client
            // that is already connected, and clearing the counter gives a later loss the full
            // retry budget again.
            closeReconnectTask();
            reconnectTime = 0;
            for (ConnectionStatusListener listener : connectionStatusListenerList) {
                listener.ConnectionStatusChanged(0, "连接成功");
            }
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            // Each failure first tears down any running schedule; the branches below start a fresh
            // one whose first attempt runs at once because its initial delay is 0.
            closeReconnectTask();
            // Trace for code 32109: failures with reasonCode 0 through 4 in reconnectTime each
            // increment it and retry; the sixth consecutive failure finds 5, reports status 1,
            // resets to 0 and starts no new schedule, so retries stop until something calls
            // connect again.
            if (asyncActionToken.getException() != null && asyncActionToken.getException().getReasonCode() == 32109) {
                if (reconnectTime == 5) {
                    for (ConnectionStatusListener listener : connectionStatusListenerList) {
                        listener.ConnectionStatusChanged(1, "");
                    }
                    reconnectTime = 0;
                } else {
                    reconnectTime++;
                    startReconnectTask();
                }
            } else {
                // Failures without an exception on the token, or with any other reason code,
                // report status 2 and retry without any limit.
                for (ConnectionStatusListener listener : connectionStatusListenerList) {
                    listener.ConnectionStatusChanged(2, "连接中...");
                }
                startReconnectTask();

            }
        }
    };
    /**
     * Server URI given to MqttAndroidClient in connect.
     */
    public String MqttADDRESS;
    public String ImNetAddress;
    public String ALIOSSENDPOINT;
    public String ALIOSSBUCKET;
    /**
     * Joined in front of the key suffix carried in the connect string to form the AES key that
     * decrypts the credentials in connect.
     */
    private String TokenSecretPrefix;
    /**
     * AES key used by every request in this class that wraps its parameters as {"data":
     * encrypted}; it is also returned by getApiParamSecret.
     */
    String ApiParamSecret;

    /**
     * Private so that init is the only way to create the instance; it only stores the
     * configuration strings and opens nothing.
     */
    private ChatManager(String AddressInfo, String imNetAddress, String oss_endpoint, String oss_bucket, String tokenSecretPrefix, String apiparamSecret) {
        MqttADDRESS = AddressInfo;
        ImNetAddress = imNetAddress;
        ALIOSSENDPOINT = oss_endpoint;
        ALIOSSBUCKET = oss_bucket;
        this.TokenSecretPrefix = tokenSecretPrefix;
        ApiParamSecret=apiparamSecret;
    }

    public String getApiParamSecret() {
        return ApiParamSecret;
    }

    /**
     * Callers must run init first; there is no lazy creation here.
     */
    public static ChatManager Instance() throws NotInitializedExecption {
        if (INST == null)
            throw new NotInitializedExecption();
        return INST;


    }

    /**
     * A second call returns before any argument check, so the hosts and secrets given on the first
     * call stay in force for the life of the process.
     */
    public static void init(Application application, String imServerHost, String imNetAddress, String oss_endpoint, String oss_bucket, String tokenSecretPrefix, String apiparamSecret) {
        String log = "init " + imServerHost;
        if (INST != null) {
            return;
        }
        // Only imServerHost is checked; the other addresses and secrets may be empty or null and
        // are stored as given.
        if (TextUtils.isEmpty(imServerHost)) {
            throw new IllegalArgumentException("imServerHost must be empty");
        }

        // The application context, not the Application itself, is held statically so activities
        // are never retained.
        gContext = application.getApplicationContext();
        INST = new ChatManager(imServerHost, imNetAddress, oss_endpoint, oss_bucket, tokenSecretPrefix, apiparamSecret);
        // The no-argument Handler constructor throws when the calling thread has no Looper, so
        // init must be called from a thread that has one, normally the main thread.
        INST.mainHandler = new Handler();
        // The work thread is started before getLooper is called because getLooper waits until the
        // thread's looper exists.
        HandlerThread handlerThread = new HandlerThread("workHandler");
        handlerThread.start();
        INST.workHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Resolves a stable id in this order: the first line of the .wfcClientId file in the app's
     * files directory, then the mars_core_uid shared preference, then ANDROID_ID, then a random
     * UUID. The first two are taken as they are; the last two get the current epoch milliseconds
     * appended. Any id not read from the file is then written to it, and the result is cached in
     * clientId.
     */
    public synchronized String getClientId() {
        if (this.clientId != null) {
            return this.clientId;
        }

        String savedClientId = null;
        // Opening in rw mode creates the file when it does not exist, and the exclusive lock keeps
        // other processes that lock the same file from reading or writing it at the same time.
        try (RandomAccessFile raf = new RandomAccessFile(gContext.getFilesDir().getAbsoluteFile() + "/.wfcClientId", "rw");
             FileChannel channel = raf.getChannel()) {
            FileLock lock = channel.lock();

            // readLine returns null for an empty or new file, which TextUtils.isEmpty treats the
            // same as an empty string.
            savedClientId = raf.readLine();
            if (TextUtils.isEmpty(savedClientId)) {
                savedClientId = PreferenceManager.getDefaultSharedPreferences(gContext).getString("mars_core_uid", "");
                // This branch only runs when neither the file nor the preference holds an id, so a
                // preference value is copied to the file without a timestamp.
                if (TextUtils.isEmpty(savedClientId)) {
                    String androidId = null;
                    // Reading ANDROID_ID can throw on some devices; the exception is printed and
                    // the code falls through to the UUID branch.
                    try {
                        androidId = Settings.Secure.getString(gContext.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(androidId)) {
                        savedClientId = androidId;
                    } else {
                        savedClientId = UUID.randomUUID().toString();
                    }
                    // Appends the decimal millisecond count, for example a base of abc at time
                    // 1000 gives abc1000, so two devices that report the same base still get
                    // different ids.
                    savedClientId += System.currentTimeMillis();
                }

                // writeBytes keeps only the low eight bits of each char, which preserves ids made
                // of ASCII characters such as hex digits, UUID text and the appended digits.
                raf.writeBytes(savedClientId);
            }

            // Released explicitly before try-with-resources closes the channel and file, which
            // would also release the lock.
            lock.release();
        } catch (Exception e) {
            e.printStackTrace();
            String errorMessage = "" + e.getMessage();
        }
        this.clientId = savedClientId;
        String log = "clientId " + clientId;
        return savedClientId;
    }

    public Context getApplicationContext() {
        return gContext;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public Handler getWorkHandler() {
        return workHandler;
    }

    public String getToken() {
        return token;
    }

    /**
     * Drops the message silently while no client exists; a MqttException from publish is rethrown
     * unchecked, so callers see a RuntimeException.
     */
    public void sendMessage(String topic, MqttMessage message) {
        if (mqttAndroidClient != null) {
            try {
                mqttAndroidClient.publish(topic, message);
            } catch (MqttException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Same as the two-argument form, but the listener learns whether delivery finished; no user
     * context object is passed.
     */
    public void sendMessage(String topic, MqttMessage message, IMqttActionListener iMqttActionListener) {
        if (mqttAndroidClient != null) {
            try {
                mqttAndroidClient.publish(topic, message, null, iMqttActionListener);
            } catch (MqttException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        closeMQTT();
    }

    /**
     * Cancels the retry schedule before touching the client so the periodic task cannot reconnect
     * the client being torn down. If disconnect throws, the assignment to null is skipped and the
     * old reference stays in place.
     */
    private void closeMQTT() {
        closeReconnectTask();
        if (mqttAndroidClient != null) {
            try {
                mqttAndroidClient.unregisterResources();
                mqttAndroidClient.disconnect();
                mqttAndroidClient.getClientId();
                mqttAndroidClient = null;
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Guarded by the reconnectPool field, so repeated calls while a schedule exists do nothing.
     * The task calls doClientConnection at once and then every 5000 ms with iMqttActionListener,
     * whose success or failure callback cancels this schedule again.
     */
    public synchronized void startReconnectTask() {
        if (reconnectPool != null) {
            return;
        }
        reconnectPool = Executors.newScheduledThreadPool(1);
        reconnectPool.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                doClientConnection(iMqttActionListener);
            }
        }, 0, 5000, TimeUnit.MILLISECONDS);
    }

    /**
     * shutdownNow cancels future runs and interrupts a run in progress; clearing the field lets
     * the next startReconnectTask build a fresh pool.
     */
    public synchronized void closeReconnectTask() {
        if (reconnectPool != null) {
            reconnectPool.shutdownNow();
            reconnectPool = null;
        }
    }

    /**
     * 建立mqtt连接
     */
    public synchronized void doClientConnection(IMqttActionListener iMqttActionListener) {
        if (!mqttAndroidClient.isConnected()) {
            try {
                mqttAndroidClient.connect(this.mqttConnectOptions, null, iMqttActionListener);
                mqttAndroidClient.getClientId();
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Publishes a QoS 0 request on the offline-sync topic and then, without waiting for any reply,
     * calls OnSuccess(1) on each offline-sync listener. The copy-on-write list lets a listener
     * remove itself from inside OnSuccess.
     */
    final void getOfflineMessage() {
        MqttMessage mqttMessage = new MqttMessage();
        mqttMessage.setQos(0);
        JsonObject object = new JsonObject();
        if (DBHelper.getInstance(gContext).getImDAO().getLastMessageId() != 0) {
            DBHelper.getInstance(gContext).getImDAO().getLastMessageId();
        }
        object.addProperty("messageId", 0);
        String message = object.toString();
        mqttMessage.setPayload(object.toString().getBytes(StandardCharsets.UTF_8));
        sendMessage(MqttConstant.offLineMsgSync, mqttMessage);
        for (OffLineMsgSyncListener listener : offLineMsgSyncListeners) {
            listener.OnSuccess(1);
        }
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Parses data as a JSON object. It checks the uid of each entry in the operated array and the
     * uid of the operator object against the current user. Each match publishes a getMemberInfo
     * request for gid whose mids array holds only the current user's id. A user who is both
     * operated and operator causes two requests, and an entry without a uid throws
     * NullPointerException.
     */
    final void isMeInOperated(String data, String gid) {
        JsonObject object = new JsonParser().parse(data).getAsJsonObject();
        if (object.get("operated") != null) {
            JsonArray operateds = object.get("operated").getAsJsonArray();
            for (int i = 0; i < operateds.size(); i++) {
                JsonObject operated = operateds.get(i).getAsJsonObject();
                String uid = operated.get("uid").getAsString();
                // Instance() returns this same singleton, so this comparison is against the same
                // userId as getUserId().
                if (uid.equals(Instance().getUserId())) {
                    MqttMessage mqttMessage = new MqttMessage();
                    mqttMessage.setQos(0);
                    JsonObject object2 = new JsonObject();
                    object2.addProperty("gid", gid);
                    JsonArray jsonArray = new JsonArray();
                    jsonArray.add(getUserId());
                    object2.add("mids", jsonArray);
                    mqttMessage.setPayload(object2.toString().getBytes(StandardCharsets.UTF_8));
                    sendMessage(MqttConstant.getMemberInfo, mqttMessage);
                }
            }
        }
        if (object.get("operator") != null) {
            JsonObject operator = object.get("operator").getAsJsonObject();
            String operatorUid = operator.get("uid").getAsString();
            if (operatorUid.equals(Instance().getUserId())) {
                MqttMessage mqttMessage = new MqttMessage();
                mqttMessage.setQos(0);
                JsonObject object2 = new JsonObject();
                object2.addProperty("gid", gid);
                JsonArray jsonArray = new JsonArray();
                jsonArray.add(getUserId());
                object2.add("mids", jsonArray);
                mqttMessage.setPayload(object2.toString().getBytes(StandardCharsets.UTF_8));
                sendMessage(MqttConstant.getMemberInfo, mqttMessage);
                String s = "isMeInOperated: " + mqttMessage.toString();
            }
        }
    }

    /**
     * Splits a payload on its last two "|" separators into three parts. For example, "a|b|c|d" gives
     * ["a|b", "c", "d"], so the first part may itself contain "|". A payload with fewer than two "|"
     * throws StringIndexOutOfBoundsException.
     */
    final String[] parseMessage(String payload) {
        int i = payload.lastIndexOf("|");
        String first = payload.substring(0, i);
        String second = payload.substring(i + 1);
        String[] result = new String[3];
        int j = first.lastIndexOf("|");
        result[0] = first.substring(0, j);
        result[1] = first.substring(j + 1);
        result[2] = second;
        return result;
    }

    /**
     * Every add/remove pair below ignores null and does not check for duplicates: adding a
     * listener twice makes it fire twice, and one remove takes out only the first copy.
     */
    public void addOnSilentNotificationReceiveListener(OnSilentNotificationReceiveListener listener) {
        if (listener == null) {
            return;
        }
        this.onSilentNotificationReceiveListeners.add(listener);
    }

    public void removeOnSilentNotificationReceiveListener(OnSilentNotificationReceiveListener listener) {
        if (listener == null) {
            return;
        }
        this.onSilentNotificationReceiveListeners.remove(listener);
    }

    public void addOfflineSilentNotificationReceiveListener(OffLineSilentNotificationListener listener) {
        if (listener == null) {
            return;
        }
        this.offLineSilentNotificationListeners.add(listener);
    }

    public void removeOfflineSilentNotificationReceiveListener(OffLineSilentNotificationListener listener) {
        if (listener == null) {
            return;
        }
        this.offLineSilentNotificationListeners.remove(listener);
    }

    /**
     * Appends to the list rather than replacing it, so earlier listeners stay registered until
     * removed.
     */
    public void setConnectionStatusListener(ConnectionStatusListener listener) {
        if (listener == null) {
            return;
        }
        this.connectionStatusListenerList.add(listener);
    }

    public void removeConnectionStatusListener(ConnectionStatusListener listener) {
        if (listener == null) {
            return;
        }
        this.connectionStatusListenerList.remove(listener);
    }

    public void addOfflineMsgSyncListener(OffLineMsgSyncListener listener) {
        if (listener == null) {
            return;
        }
        this.offLineMsgSyncListeners.add(listener);
    }

    public void removeOfflineMsgSyncListener(OffLineMsgSyncListener listener) {
        if (listener == null) {
            return;
        }
        this.offLineMsgSyncListeners.remove(listener);
    }

    public void addOfflineMsgReceiveListener(OfflineMsgReceiveListener listener) {
        if (listener == null) {
            return;
        }
        this.offlineMsgReceiveListeners.add(listener);
    }

    /**
     * Counterpart of addOfflineMsgReceiveListener; takes the same listener object out of
     * offlineMsgReceiveListeners.
     */
    public void removeaddOfflineMsgReceiveListener(OfflineMsgReceiveListener listener) {
        if (listener == null) {
            return;
        }
        this.offlineMsgReceiveListeners.remove(listener);
    }

    public void addMessageReceiveListner(OnReceiveMessageListener listener) {
        if (listener == null) {
            return;
        }
        this.onReceiveMessageListeners.add(listener);
    }

    public void removeOnReceiveMessageListener(OnReceiveMessageListener listener) {
        if (listener == null) {
            return;
        }
        this.onReceiveMessageListeners.remove(listener);
    }

    public void addUpdateMessageListener(OnUpdateMessageListener listener) {
        if (listener == null) {
            return;
        }
        this.onUpdateMessageListeners.add(listener);
    }

    public void removeUpdateMessageListener(OnUpdateMessageListener listener) {
        if (listener == null) {
            return;
        }
        this.onUpdateMessageListeners.remove(listener);
    }

    public void addRecallMessageListner(OnRecallMessageListener listener) {
        if (listener == null) {
            return;
        }
        this.onRecallMessageListeners.add(listener);
    }

    public void removeRecallMessageListner(OnRecallMessageListener listener) {
        if (listener == null) {
            return;
        }
        this.onRecallMessageListeners.remove(listener);
    }

    public void addFriendRequestListener(OnFriendRequestReceiveListener listener) {
        if (listener == null) {
            return;
        }
        this.onFriendRequestReceiveListeners.add(listener);
    }

    public void removeFriendRequestListener(OnFriendRequestReceiveListener listener) {
        if (listener == null) {
            return;
        }
        this.onFriendRequestReceiveListeners.remove(listener);
    }

    /**
     * Reads synchronously on the caller's thread and calls back before returning. Conversations
     * for which getisTopConv(1) matches come first, then those for getisTopConv(0), each block in
     * the order the DAO returns it. Rows with any other top value are not listed.
     */
    public void getConversationList(GetConversationListCallBack getConversationCallBack) {
        List<ConversationListBean> ConversationBeans = new ArrayList<>();
        ConversationBeans.addAll(DBHelper.getInstance(gContext).getImDAO().getisTopConv(1));
        ConversationBeans.addAll(DBHelper.getInstance(gContext).getImDAO().getisTopConv(0));
        getConversationCallBack.onSuccess(ConversationBeans);
    }

    /**
     * Returns the DAO's result directly, which is null when no conversation has this id.
     */
    public ConversationBean getConversation(String convid) {
        return DBHelper.getInstance(gContext).getImDAO().getConv(convid);
    }

    /**
     * Looks the conversation up before anything else, so an unknown id fails with 301 in both
     * modes before any network call. In remote mode the new localExt is sent with the conversation
     * id as target and applied locally only after the server accepts it. In both modes the
     * callback gets the updated bean at once while the insert is queued on workHandler, so a DAO
     * read right after the callback may still return the old value.
     */
    public void modifyConvExtra(String convid, String extra, boolean remote, GetConversationCallBack getConversationBeanCallBack) {
        ConversationBean bean = DBHelper.getInstance(gContext).getImDAO().getConv(convid);
        if (remote) {
            if (bean != null) {
                JsonObject object = new JsonObject();
                object.addProperty("target", convid);
                object.addProperty("localExt", extra);
                try {
                    // An exception while encrypting or sending the request is reported as 301
                    // through the same callback.
                    String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
                    JsonObject payload = new JsonObject();
                    payload.addProperty("data", data);
                    ImRequestManager.instance().modifyConvExtra(token, payload, new ImNetCallback<EncryptResponseVo>() {
                        @Override
                        public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                            // Changes the bean loaded before the request, so a local update to
                            // this conversation made while the request was in flight is
                            // overwritten by this copy.
                            bean.setLocalExt(extra);
                            final ConversationBean conversationBean = bean;
                            workHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DBHelper.getInstance(gContext).getImDAO().insertConv(conversationBean);
                                }
                            });
                            getConversationBeanCallBack.onSuccess(conversationBean);
                        }

                        @Override
                        public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                            getConversationBeanCallBack.onFail(response.getCode(), response.getMessage());
                        }

                        @Override
                        public void onFailure(Call<?> call, Throwable t) {
                            getConversationBeanCallBack.onFail(301, "网络异常");
                        }
                    });

                } catch (Exception e) {
                    getConversationBeanCallBack.onFail(301, "网络异常");
                    e.printStackTrace();

                }
            } else {
                getConversationBeanCallBack.onFail(301, "会话不存在");
            }
        } else {
            if (bean != null) {
                bean.setLocalExt(extra);
                final ConversationBean conversationBean = bean;
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DBHelper.getInstance(gContext).getImDAO().insertConv(conversationBean);
                    }
                });
                getConversationBeanCallBack.onSuccess(bean);
            } else {
                getConversationBeanCallBack.onFail(301, "会话不存在");
            }
        }
    }

    /**
     * Deletes synchronously on the caller's thread and reports success unconditionally; messages
     * of the conversation are not touched.
     */
    public void removeConversation(ConversationBean conversationBean, GeneralCallback generalCallback) {
        DBHelper.getInstance(gContext).getImDAO().deleteConv(conversationBean);
        generalCallback.onSuccess();
    }

    public void ClearUnredandMentioned(String convid) {
        DBHelper.getInstance(gContext).getImDAO().ClearUnredandMentioned(convid);
    }

    /**
     * Runs on a new thread for each call, so the method returns before anything is deleted. After
     * removing the messages it keeps the conversation but rewrites it with empty push content,
     * zero unread and no mention flag. It requires a stored conversation for convId.
     */
    public void deleteConvMessage(String convId) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                DBHelper.getInstance(gContext).getImDAO().deleteConvMessage(convId);
                ConversationBean bean = DBHelper.getInstance(gContext).getImDAO().getConv(convId);
                bean.setPushContent("");
                bean.setUnreadCount(0);
                bean.setIsMentioned(0);
                DBHelper.getInstance(gContext).getImDAO().insertConv(bean);
            }
        }.start();
    }

    /**
     * Queued on workHandler, so it runs after any earlier posted work and after this method has
     * returned.
     */
    public void deleteAllConv() {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                DBHelper.getInstance(gContext).getImDAO().deleteAllConv();
            }
        });
    }

    /**
     * Also queued on workHandler; callers cannot tell when the rows are gone.
     */
    public void deleteAllMessage() {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                DBHelper.getInstance(gContext).getImDAO().deleteAllMessage();
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread. After removing the row it recomputes the
     * conversation preview from the newest remaining message, and a messageId that is not stored
     * does nothing.
     */
    public void deleteMessage(long messageId) {
        MessageDB bean = DBHelper.getInstance(gContext).getImDAO().getMessage(messageId);
        if (bean != null) {
            DBHelper.getInstance(gContext).getImDAO().deleteMessage(bean);
            String convId = bean.getConvId();
            int chatType = bean.getType();
            ConversationBean bean1 = DBHelper.getInstance(gContext).getImDAO().getConv(convId);
            List<QueryMessageBean> messageBeans=new ArrayList<>();
            // Type 0 selects the single-chat query and any other value the group query; a limit of
            // 1 asks for only the newest remaining message.
            if (chatType == 0) {
                messageBeans = DBHelper.getInstance(gContext).getImDAO().query20FriendMessage(convId, 1);
            } else {
                messageBeans = DBHelper.getInstance(gContext).getImDAO().query20GroupMessage(convId, 1);

            }
            if (bean1 != null) {
                // With exactly one result that message's content type, content and mid become the
                // preview; with none the preview resets to content type 1, empty text and last mid
                // 0.
                if (messageBeans.size() == 1) {
                    QueryMessageBean message = messageBeans.get(0);
                    bean1.setContentType(message.getContent_type());
                    bean1.setPushContent(message.getContent());
                    bean1.setLastMid(message.getMid());
                    DBHelper.getInstance(gContext).getImDAO().insertConv(bean1);
                } else {
                    bean1.setContentType(1);
                    bean1.setPushContent("");
                    bean1.setLastMid(0L);
                    DBHelper.getInstance(gContext).getImDAO().insertConv(bean1);
                }
            }
        }
    }

    /**
     * countLeftMessage counts stored messages of convid relative to oldMessageId. When (number -
     * 21) < 20, that is when fewer than 41 are counted, it publishes a pullMoreOldMsg request for
     * page 1 of count messages from oldMessageId. For example, 40 gives 19 and sends a request,
     * while 41 gives 20 and sends nothing. Replies arrive over MQTT, not through a return value.
     */
    public void getMoreRemoteMessage(long oldMessageId, String convid, int count) {
        long number = DBHelper.getInstance(gContext).getImDAO().countLeftMessage(convid, oldMessageId);
        if ((number - 21) < 20) {
            MqttMessage mqttMessage = new MqttMessage();
            mqttMessage.setQos(0);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("messageId", oldMessageId);
            jsonObject.addProperty("page", 1);
            jsonObject.addProperty("target", convid);
            jsonObject.addProperty("pagesize", count);
            jsonObject.addProperty("version", 1);
            mqttMessage.setPayload(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
            sendMessage(MqttConstant.pullMoreOldMsg, mqttMessage);
        }
    }

    /**
     * Reads up to count stored messages relative to oldMessageId: type 0 uses the single-chat
     * query, others the group query. It then always calls getMoreRemoteMessage with a page size of
     * 60, whatever count is.
     */
    public List<QueryMessageBean> getOldMessages(String convId, int type, long oldMessageId, int count) {
        List<QueryMessageBean> MessageBeans = new ArrayList<>();
        long currentTime = System.currentTimeMillis();
        List<QueryMessageBean> messageBeans = new ArrayList<>();
        if (type == 0) {
            messageBeans = DBHelper.getInstance(gContext).getImDAO().queryOldFriendMessage(convId, oldMessageId, count);
        } else {
            messageBeans = DBHelper.getInstance(gContext).getImDAO().queryOldGroupMessage(convId, oldMessageId, count);
        }
        if (messageBeans.size() != 0) {
            for (int i = 0; i < messageBeans.size(); i++) {
                QueryMessageBean messageBean = messageBeans.get(i);
                // A message still in status 2 whose sendTime is more than 60000 ms in the past is
                // set to status 0 both in the returned bean and in the stored row. For example,
                // sent at 1,000,000 and read at 1,060,001 is 60,001 ms old and is changed; at
                // exactly 60,000 it keeps status 2.
                if (messageBean.getStatus() == 2 && (currentTime - messageBean.getSendTime()) > 60000) {
                    messageBean.setStatus(0);
                    // The stored row is loaded by mid and must exist here; getHistoryMessages is
                    // the variant that skips a missing row.
                    MessageDB messageDB = DBHelper.getInstance(gContext).getImDAO().getMessage(messageBean.getMid());
                    messageDB.setStatus(0);
                    DBHelper.getInstance(gContext).getImDAO().InsertMessage(messageDB);
                }
                MessageBeans.add(messageBean);
            }
        }
        getMoreRemoteMessage(oldMessageId, convId, 60);
        return MessageBeans;
    }

    /**
     * Same stale-status rule as getOldMessages, for messages newer than lastestMessageId, and
     * without any request to the server.
     */
    public List<QueryMessageBean> getNewMessages(String convId, int type, long lastestMessageId, int count) {
        List<QueryMessageBean> MessageBeans = new ArrayList<>();
        long currentTime = System.currentTimeMillis();
        List<QueryMessageBean> messageBeans = new ArrayList<>();
        if (type == 0) {
            messageBeans = DBHelper.getInstance(gContext).getImDAO().queryNewFriendMessage(convId, lastestMessageId, count);
        } else {
            messageBeans = DBHelper.getInstance(gContext).getImDAO().queryNewGroupMessage(convId, lastestMessageId, count);
        }
        if (messageBeans.size() != 0) {
            for (int i = 0; i < messageBeans.size(); i++) {
                QueryMessageBean messageBean = messageBeans.get(i);
                if (messageBean.getStatus() == 2 && (currentTime - messageBean.getSendTime()) > 60000) {
                    messageBean.setStatus(0);
                    MessageDB messageDB = DBHelper.getInstance(gContext).getImDAO().getMessage(messageBean.getMid());
                    messageDB.setStatus(0);
                    DBHelper.getInstance(gContext).getImDAO().InsertMessage(messageDB);
                }
                MessageBeans.add(messageBean);
            }
        }
        return MessageBeans;
    }

    /**
     * The DAO queries take messageId before convId, the reverse of this method's parameter order.
     */
    public List<QueryMessageBean> getAroundMessageHistory(String convId, long messageId, int type, int count) {
        List<QueryMessageBean> MessageBeans = new ArrayList<>();
        long currentTime = System.currentTimeMillis();
        List<QueryMessageBean> messageBeans = new ArrayList<>();
        if (type == 0) {
            messageBeans = DBHelper.getInstance(gContext).getImDAO().queryAroundMessageSingle(messageId, convId, count);
        } else {
            messageBeans = DBHelper.getInstance(gContext).getImDAO().queryAroundMessageGroup(messageId, convId, count);
        }
        if (messageBeans.size() != 0) {
            for (int i = 0; i < messageBeans.size(); i++) {
                QueryMessageBean messageBean = messageBeans.get(i);
                // Same 60000 ms rule: only messages still in status 2 and older than a minute at
                // read time are changed to 0.
                if (messageBean.getStatus() == 2 && (currentTime - messageBean.getSendTime()) > 60000) {
                    messageBean.setStatus(0);
                    MessageDB messageDB = DBHelper.getInstance(gContext).getImDAO().getMessage(messageBean.getMid());
                    messageDB.setStatus(0);
                    DBHelper.getInstance(gContext).getImDAO().InsertMessage(messageDB);
                }
                MessageBeans.add(messageBean);
            }
        }
        return MessageBeans;
    }

    /**
     * Returns the latest count stored messages of the conversation, type 0 for single chat and any
     * other value for group, applying the stale-status rule.
     */
    public List<QueryMessageBean> getHistoryMessages(String convId, int type, int count) {
        List<QueryMessageBean> MessageBeans = new ArrayList<>();
        long currentTime = System.currentTimeMillis();
        List<QueryMessageBean> messageBeans = new ArrayList<>();
        if (type == 0) {
            messageBeans = DBHelper.getInstance(gContext).getImDAO().query20FriendMessage(convId, count);
        } else {
            messageBeans = DBHelper.getInstance(gContext).getImDAO().query20GroupMessage(convId, count);
        }
        if (messageBeans.size() != 0) {
            for (int i = 0; i < messageBeans.size(); i++) {
                QueryMessageBean messageBean = messageBeans.get(i);
                if (messageBean.getStatus() == 2 && (currentTime - messageBean.getSendTime()) > 60000) {
                    messageBean.setStatus(0);
                    MessageDB messageDB = DBHelper.getInstance(gContext).getImDAO().getMessage(messageBean.getMid());
                    // This variant tolerates a message that is listed but cannot be loaded by mid:
                    // the returned bean still shows status 0 while nothing is written.
                    if (messageDB != null) {
                        messageDB.setStatus(0);
                        DBHelper.getInstance(gContext).getImDAO().InsertMessage(messageDB);
                    }
                }
                MessageBeans.add(messageBean);
            }
        }
        return MessageBeans;
    }

    /**
     * Returns null when the DAO finds no message with this id in the conversation; type 0 selects
     * the single-chat lookup.
     */
    public QueryMessageBean getMessage(String convId, long messageId, int type) {
        QueryMessageBean messageBeans;
        if (type == 0) {
            messageBeans = DBHelper.getInstance(gContext).getImDAO().queryMessageSingle(messageId, convId);
        } else {
            messageBeans = DBHelper.getInstance(gContext).getImDAO().queryMessageGroup(messageId, convId);
        }
        return messageBeans;
    }

    /**
     * Searches all conversations for the keyword and returns both result lists under the keys
     * friend and group; either list may be empty but both keys are always present.
     */
    public Map<String, List<QueryMessageBean>> queryAllAroundMessage(String keyword) {
        Map<String, List<QueryMessageBean>> map = new HashMap<>();
        List<QueryMessageBean> group = DBHelper.getInstance(gContext).getImDAO().queryGroupMessagebyKeyword(keyword, 1);
        List<QueryMessageBean> friend = DBHelper.getInstance(gContext).getImDAO().queryFriendMessagebyKeyword(keyword, 1);
        map.put("friend", friend);
        map.put("group", group);
        return map;
    }

    /**
     * The DAO calls take convId first and keyword second, the reverse of this method's parameter
     * order; type 0 searches the single chat, anything else the group.
     */
    public List<QueryMessageBean> queryMessageByKeyword(String keyword,int type,String convId) {
        if(type==0){
            return DBHelper.getInstance(gContext).getImDAO().queryFriendMessagebyKeyword(convId,keyword,1);
        }else{
            return DBHelper.getInstance(gContext).getImDAO().queryGroupMessagebyKeyword(convId,keyword,1);
        }
    }

    public List<FriendBean> queryFriendByKeyword(String keyword) {
        return DBHelper.getInstance(gContext).getImDAO().quueryFriendByKeyword(keyword);
    }

    public List<GroupDB> queryGroupByKeyword(String keyword) {
        return DBHelper.getInstance(gContext).getImDAO().quueryGroupByKeyword(keyword);
    }

    /**
     * With forceRemote the group is fetched from the server, rebuilt field by field into a GroupDB
     * and returned together with member_total. Without it the stored row is returned, or 301 is
     * reported when there is none.
     */
    public void getGroupInfo(boolean forceRemote, String groupId, GetGroupInfoWithMemberTotalCallBack getGroupInfoWithMemberTotalCallBack) {
        if (forceRemote) {

            JsonObject object = new JsonObject();
            object.addProperty("gid", groupId);
            try {
                String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
                JsonObject payload = new JsonObject();
                payload.addProperty("data", data);

                ImRequestManager.instance().getGroupInfo(token, payload, new ImNetCallback<EncryptResponseVo>() {
                    @Override
                    public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                        // The result object is serialized back to JSON text with fastjson and
                        // re-parsed with Gson, so fields can be read by name whatever class the
                        // network layer deserialized it into.
                        String jsonResult = JSON.toJSONString(response.getResult());
                        JsonObject jsonObject = new JsonParser().parse(jsonResult).getAsJsonObject();
                        GroupDB bean = new GroupDB();
                        bean.setGroup_id(jsonObject.get("gid").getAsString());
                        // create_dt is the local clock at fetch time, whereas the remote path of
                        // getGroupList copies create_dt from the server.
                        bean.setCreate_dt(System.currentTimeMillis());
                        bean.setHistory_message(jsonObject.get("history_message").getAsInt());
                        bean.setJoin_type(jsonObject.get("join_type").getAsInt());
                        bean.setMember_count(jsonObject.get("member_count").getAsInt());
                        bean.setMute(jsonObject.get("mute").getAsInt());
                        bean.setName(jsonObject.get("name").getAsString());
                        bean.setOwner(jsonObject.get("owner").getAsString());
                        bean.setPortrait(jsonObject.get("portrait").getAsString());
                        bean.setScan(jsonObject.get("scan").getAsInt());
                        bean.setApprove(jsonObject.get("approve").getAsInt());
                        // member_total is the only optional field here and becomes 0 when absent;
                        // every other key read in this block must be present, because get returns
                        // null for a missing key and the getAs call then throws.
                        bean.setMember_total(jsonObject.get("member_total") == null ? 0 : jsonObject.get("member_total").getAsInt());
                        bean.setStatus(jsonObject.get("status").getAsInt());
                        bean.setLocalExt(jsonObject.get("localExt").getAsString());
                        bean.setRemoteExt(jsonObject.get("remoteExt").getAsString());
                        // The insert runs on a new thread while the callback below fires
                        // immediately, so the caller may read the group from the DAO before it is
                        // stored.
                        new Thread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        DBHelper.getInstance(gContext).getImDAO().InsertGroup(bean);
                                    }
                                }
                        ).start();
                        getGroupInfoWithMemberTotalCallBack.onSuccess(bean, jsonObject.get("member_total") == null ? 0 : jsonObject.get("member_total").getAsInt());

                    }

                    @Override
                    public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                        getGroupInfoWithMemberTotalCallBack.onFail(response.getCode(), response.getMessage());
                    }

                    @Override
                    public void onFailure(Call<?> call, Throwable t) {
                        getGroupInfoWithMemberTotalCallBack.onFail(301, "网络异常");
                    }
                });
            } catch (Exception e) {
                getGroupInfoWithMemberTotalCallBack.onFail(301, "网络异常");

            }
        } else {
            GroupDB bean = DBHelper.getInstance(gContext).getImDAO().getGroupInfo(groupId);
            if (bean != null) {
                getGroupInfoWithMemberTotalCallBack.onSuccess(bean, bean.member_total);
            } else {
                getGroupInfoWithMemberTotalCallBack.onFail(301, "网络异常");
            }
        }
    }

    /**
     * Remote mode sends the new localExt for the group and updates the stored row only after the
     * server accepts it; local mode updates the stored row directly. Both modes need a stored
     * group for groupId, and both queue the write on workHandler while calling back with the
     * changed bean at once.
     */
    public void modifyGroupExtra(String groupId, String extra, boolean remote, GetGroupInfoCallBack getGroupInfoCallBack) {
        if (remote) {
            JsonObject object = new JsonObject();
            object.addProperty("gid", groupId);
            object.addProperty("localExt", extra);
            try {
                String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
                JsonObject payload = new JsonObject();
                payload.addProperty("data", data);
                ImRequestManager.instance().modifyGroupExtra(token, payload, new ImNetCallback<EncryptResponseVo>() {
                    @Override
                    public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                        GroupDB bean = DBHelper.getInstance(gContext).getImDAO().getGroupInfo(groupId);
                        bean.setLocalExt(extra);
                        workHandler.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        DBHelper.getInstance(gContext).getImDAO().InsertGroup(bean);
                                    }
                                }
                        );
                        getGroupInfoCallBack.onSuccess(bean);
                    }

                    @Override
                    public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                        getGroupInfoCallBack.onFail(response.getCode(), response.getMessage());
                    }

                    @Override
                    public void onFailure(Call<?> call, Throwable t) {
                        getGroupInfoCallBack.onFail(301, "网络异常");
                    }
                });
            } catch (Exception e) {
                getGroupInfoCallBack.onFail(301, "网络异常");
                e.printStackTrace();

            }
        } else {
            GroupDB bean = DBHelper.getInstance(gContext).getImDAO().getGroupInfo(groupId);
            bean.setLocalExt(extra);
            workHandler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            DBHelper.getInstance(gContext).getImDAO().InsertGroup(bean);
                        }
                    }
            );
            getGroupInfoCallBack.onSuccess(bean);
        }
    }

    /**
     * Remote mode fetches the groups the user belongs to and replaces the stored rows; local mode
     * rebuilds the list from stored groups and the user's own member rows.
     */
    public void getGroupList(boolean remote, GroupListCallback groupListCallback) {
        if (remote) {
            JsonObject object = new JsonObject();
            // The request carries only a fixed placeholder param value.
            object.addProperty("param", "参数");
            try {
                String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
                JsonObject payload = new JsonObject();
                payload.addProperty("data", data);
                ImRequestManager.instance().mygrouplist(this.token, payload, new ImNetCallback<EncryptResponseVo>() {
                    @Override
                    public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                        // DisableCircularReferenceDetect makes fastjson write repeated objects out
                        // in full instead of as $ref references, which Gson would not resolve.
                        String jsonResult = JSON.toJSONString(response.getResult(), SerializerFeature.DisableCircularReferenceDetect);
                        JsonObject jsonObject = new JsonParser().parse(jsonResult).getAsJsonObject();
                        JsonArray list = jsonObject.getAsJsonArray("list");
                        List<GroupInfo> infos = new ArrayList<>();
                        for (JsonElement jsonElement : list) {
                            GroupDB bean = new GroupDB();
                            JsonObject object = jsonElement.getAsJsonObject();
                            bean.setGroup_id(object.get("gid").getAsString());
                            bean.setCreate_dt(object.get("create_dt").getAsLong());
                            bean.setStatus(object.get("status").getAsInt());
                            bean.setJoin_type(object.get("join_type").getAsInt());
                            bean.setHistory_message(object.get("history_message").getAsInt());
                            bean.setMember_count(object.get("member_count").getAsInt());
                            bean.setMute(object.get("mute").getAsInt());
                            bean.setName(object.get("name").getAsString());
                            bean.setPortrait(object.get("portrait").getAsString());
                            bean.setOwner(object.get("owner").getAsString());
                            bean.setApprove(object.get("approve").getAsInt());
                            bean.setLocalExt(object.get("localExt").getAsString());
                            bean.setRemoteExt(object.get("remoteExt").getAsString());
                            bean.setScan(object.get("scan").getAsInt());
                            bean.setMember_total(jsonObject.get("member_total") == null ? 0 : jsonObject.get("member_total").getAsInt());
                            // Each group row is inserted synchronously on whatever thread delivers
                            // this callback, one DAO call per group and one per member row.
                            DBHelper.getInstance(gContext).getImDAO().InsertGroup(bean);
                            // Only the first entry of the members array is stored, as a member row
                            // whose id is gid followed by mid, for example g1 and u2 give g1u2;
                            // joinTime is the local clock.
                            JsonObject myinfo = object.get("members").getAsJsonArray().get(0).getAsJsonObject();
                            GroupMemberDb data = new GroupMemberDb();
                            data.setId(object.get("gid").getAsString() + myinfo.get("mid").getAsString());
                            data.setAvatar(myinfo.get("avatar").getAsString());
                            data.setStatus(myinfo.get("status").getAsInt());
                            data.setMid(myinfo.get("mid").getAsString());
                            data.setType(myinfo.get("type").getAsInt());
                            data.setGid(bean.getGroup_id());
                            data.setAlias(myinfo.get("alias").getAsString());
                            data.setRemoteExt(myinfo.get("remoteExt").getAsString());
                            data.setLocalExt(myinfo.get("localExt").getAsString());
                            data.setJoinTime(System.currentTimeMillis());
                            DBHelper.getInstance(gContext).getImDAO().InsertGroupMember(data);
                            // Groups are returned only when that member entry has status 0, but
                            // every group and member row is stored whatever the status.
                            if (myinfo.get("status").getAsInt() == 0) {
                                GroupInfo groupInfo = new GroupInfo();
                                groupInfo.setGroup_id(bean.getGroup_id());
                                groupInfo.setApprove(bean.getApprove());
                                groupInfo.setCreate_dt(bean.getCreate_dt());
                                groupInfo.setJoin_type(bean.getJoin_type());
                                groupInfo.setHistory_message(bean.getHistory_message());
                                groupInfo.setMember_count(bean.getMember_count());
                                groupInfo.setMute(bean.getMute());
                                groupInfo.setName(bean.getName());
                                groupInfo.setOwner(bean.getOwner());
                                groupInfo.setStatus(bean.getStatus());
                                groupInfo.setScan(bean.getScan());
                                groupInfo.setPortrait(bean.getPortrait());
                                groupInfo.setLocalExt(bean.getLocalExt());
                                groupInfo.setRemoteExt(bean.getRemoteExt());
                                // Role mapping: member type 0 gives myrole 0 and any other type
                                // gives myrole 1.
                                if (data.getType() == 0) {
                                    groupInfo.setMyrole(0);
                                } else {
                                    groupInfo.setMyrole(1);
                                }
                                infos.add(groupInfo);
                            }
                        }
                        groupListCallback.onSuccess(infos);
                    }

                    @Override
                    public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                        groupListCallback.onFail(response.getCode(), response.getMessage());
                    }

                    @Override
                    public void onFailure(Call<?> call, Throwable t) {
                        groupListCallback.onFail(301, "网络异常");
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            List<GroupInfo> infos = new ArrayList<>();
            List<GroupDB> bean = DBHelper.getInstance(gContext).getImDAO().getAllGroup();
            for (int i = 0; i < bean.size(); i++) {
                GroupDB groupDB = bean.get(i);
                String gid = bean.get(i).getGroup_id();
                // Looks up the current user's member row for each stored group; the userId field
                // must be set for this to match.
                GroupMemberDb data = DBHelper.getInstance(gContext).getImDAO().getGroupMemberBYTarget(gid, userId);
                GroupInfo groupInfo = new GroupInfo();
                groupInfo.setGroup_id(groupDB.getGroup_id());
                groupInfo.setApprove(groupDB.getApprove());
                groupInfo.setCreate_dt(groupDB.getCreate_dt());
                groupInfo.setJoin_type(groupDB.getJoin_type());
                groupInfo.setHistory_message(groupDB.getHistory_message());
                groupInfo.setMember_count(groupDB.getMember_count());
                groupInfo.setMute(groupDB.getMute());
                groupInfo.setName(groupDB.getName());
                groupInfo.setOwner(groupDB.getOwner());
                groupInfo.setStatus(groupDB.getStatus());
                groupInfo.setScan(groupDB.getScan());
                groupInfo.setLocalExt(groupDB.getLocalExt());
                groupInfo.setRemoteExt(groupDB.getRemoteExt());
                groupInfo.setPortrait(groupDB.getPortrait());
                // With a member row, only status 0 memberships are returned, role 0 for type 0 and
                // 1 otherwise; without a row the group is still returned with role 0.
                if (data != null) {
                    if (data.getStatus() == 0) {
                        if (data.type == 0) {
                            groupInfo.setMyrole(0);
                        } else {
                            groupInfo.setMyrole(1);
                        }
                        infos.add(groupInfo);
                    }
                } else {
                    groupInfo.setMyrole(0);
                    infos.add(groupInfo);
                }
            }
            groupListCallback.onSuccess(infos);
        }
    }

    /**
     * Remote mode asks for one page of members and stores it; local mode returns every stored
     * member of the group, ignoring page and pagesize.
     */
    public void getGroupMemberList(boolean remote, String gid, int page, int pagesize, GetGroupMemberListCallBack groupMemberListCallBack) {

        if (remote) {
            JsonObject object = new JsonObject();
            object.addProperty("gid", gid);
            object.addProperty("page", page);
            object.addProperty("pagesize", pagesize);
            try {
                String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
                JsonObject payload = new JsonObject();
                payload.addProperty("data", data);
                ImRequestManager.instance().getGroupMemberList(token, payload, new ImNetCallback<EncryptResponseVo>() {
                    @Override
                    public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                        String jsonResult = JSON.toJSONString(response.getResult());
                        JsonObject jsonObject = new JsonParser().parse(jsonResult).getAsJsonObject();
                        JsonArray list = jsonObject.getAsJsonArray("list");
                        List<GroupMemberDb> list1 = new ArrayList<>();
                        // A local Gson instance shadows the shared gson field within this
                        // callback.
                        Gson gson = new Gson();
                        for (JsonElement jsonElement : list) {
                            MemberBean bean = gson.fromJson(jsonElement, MemberBean.class);
                            GroupMemberDb data = new GroupMemberDb();
                            // Members with status 2 are neither returned nor newly inserted; an
                            // existing stored row for them is kept and only its status is set to
                            // 2.
                            if (bean.getStatus() == 2) {
                                GroupMemberDb groupMemberDb = DBHelper.getInstance(gContext).getImDAO().getGroupMemberBYTarget(gid, bean.getMid());
                                if (groupMemberDb != null) {
                                    groupMemberDb.setStatus(2);
                                    DBHelper.getInstance(gContext).getImDAO().InsertGroupMember(groupMemberDb);
                                }
                            } else {
                                // All other members are upserted with id gid followed by mid and
                                // returned in server order.
                                data.setId(gid + bean.getMid());
                                data.setAlias(bean.getAlias());
                                data.setGid(gid);
                                data.setMid(bean.getMid());
                                data.setStatus(bean.getStatus());
                                data.setType(bean.getType());
                                data.setJoinTime(bean.getJoinTime());
                                data.setAvatar(bean.getAvatar());
                                data.setUser_status(bean.getUser_status());
                                data.setRemoteExt(bean.getRemoteExt());
                                data.setLocalExt(bean.getLocalExt());
                                DBHelper.getInstance(gContext).getImDAO().InsertGroupMember(data);
                                list1.add(data);
                            }
                        }
                        groupMemberListCallBack.onSuccess(list1);
                    }

                    @Override
                    public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                        groupMemberListCallBack.onFail(response.getCode(), response.getMessage());
                    }

                    @Override
                    public void onFailure(Call<?> call, Throwable t) {
                        groupMemberListCallBack.onFail(301, "网络异常");
                    }
                });
            } catch (Exception e) {
                groupMemberListCallBack.onFail(301, "网络异常");
            }
        } else {
            List<GroupMemberDb> data = new ArrayList<>();
            data = DBHelper.getInstance(gContext).getImDAO().getGroupMemberList(gid);
            groupMemberListCallBack.onSuccess(data);
        }

    }

    public GroupMemberDb getGroupMemberInfo(String groupId, String target) {
        return DBHelper.getInstance(gContext).getImDAO().getGroupMemberBYTarget(groupId, target);
    }

    public List<FriendBean> getGroupMemberInFriend(String groupId) {
        return DBHelper.getInstance(gContext).getImDAO().getGroupMemberInFriend(groupId);
    }

    /**
     * The callback receives null when the current user has no stored row in the group; no server
     * request is made.
     */
    public void getMyRoleInGroup(String groupId, GetGroupMemberInfoCallBack groupMemberInfoCallBack) {
        GroupMemberDb groupMemberDb = DBHelper.getInstance(gContext).getImDAO().getGroupMemberBYTarget(groupId, getUserId());
        groupMemberInfoCallBack.onSuccess(groupMemberDb);

    }

    /**
     * Same flow as modifyGroupExtra but for the current user's own member row, which must exist in
     * the database in both modes.
     */
    public void modifyMyGroupMemberExtra(String groupId, String extra, boolean remote, GetGroupMemberInfoCallBack getGroupMemberInfoCallBack) {
        if (remote) {
            JsonObject object = new JsonObject();
            object.addProperty("gid", groupId);
            object.addProperty("localExt", extra);

            try {
                String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
                JsonObject payload = new JsonObject();
                payload.addProperty("data", data);
                ImRequestManager.instance().modifyGroupMemberExtra(token, payload, new ImNetCallback<EncryptResponseVo>() {
                    @Override
                    public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                        GroupMemberDb bean = DBHelper.getInstance(gContext).getImDAO().getGroupMemberBYTarget(groupId, getUserId());
                        bean.setLocalExt(extra);
                        workHandler.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        DBHelper.getInstance(gContext).getImDAO().InsertGroupMember(bean);
                                    }
                                }
                        );
                        getGroupMemberInfoCallBack.onSuccess(bean);
                    }

                    @Override
                    public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                        getGroupMemberInfoCallBack.onFail(response.getCode(), response.getMessage());
                    }

                    @Override
                    public void onFailure(Call<?> call, Throwable t) {
                        getGroupMemberInfoCallBack.onFail(301, "网络异常");
                    }
                });
            } catch (Exception e) {
                getGroupMemberInfoCallBack.onFail(301, "网络异常");
                e.printStackTrace();

            }
        } else {
            GroupMemberDb bean = DBHelper.getInstance(gContext).getImDAO().getGroupMemberBYTarget(groupId, getUserId());
            bean.setLocalExt(extra);
            workHandler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            DBHelper.getInstance(gContext).getImDAO().InsertGroupMember(bean);
                        }
                    }
            );
            getGroupMemberInfoCallBack.onSuccess(bean);
        }
    }

    /**
     * {
     * "gid": "Vr2e1RJs",
     * "alias": "name"
     * }
     */
    public void ModifyAlias(String gid, String alias, GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("gid", gid);
        object.addProperty("alias", alias);
        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().ModifyAlias(token, payload, new ImNetCallback<EncryptResponseVo>() {
                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    // Runs synchronously on the callback thread and requires a stored member row
                    // for the current user in gid; only the alias field changes.
                    GroupMemberDb groupMemberDb = DBHelper.getInstance(gContext).getImDAO().getGroupMemberBYTarget(gid, userId);
                    groupMemberDb.setAlias(alias);
                    DBHelper.getInstance(gContext).getImDAO().InsertGroupMember(groupMemberDb);
                    generalCallback.onSuccess();
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onFail(response.getCode(), response.getMessage());

                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    generalCallback.onFail(301, "网络异常");

                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Server-only: nothing is stored locally, and a later getGroupNotice call is the way to read
     * the notice back.
     */
    public void modifyGroupNotice(String groupId, String notice, GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("gid", groupId);
        object.addProperty("content", notice);

        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().modifyGroupNotice(token, payload, new ImNetCallback<EncryptResponseVo>() {

                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onSuccess();
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onFail(response.getCode(), response.getMessage());

                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    generalCallback.onFail(301, "网络异常");

                }
            });
        } catch (Exception e) {
            generalCallback.onFail(301, "网络异常");
            e.printStackTrace();

        }

    }

    /**
     * After the server accepts, the stored group's mute flag becomes 1 through UpdateGroupInfo;
     * the group must already be stored.
     */
    public void GroupMute(String groupId, GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("gid", groupId);
        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);

            ImRequestManager.instance().GroupMute(token, payload, new ImNetCallback<EncryptResponseVo>() {
                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    GroupDB groupDB = DBHelper.getInstance(gContext).getImDAO().getGroupInfo(groupId);
                    groupDB.setMute(1);
                    DBHelper.getInstance(gContext).getImDAO().UpdateGroupInfo(groupDB);
                    generalCallback.onSuccess();
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onFail(response.getCode(), response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    generalCallback.onFail(301, "网络异常");

                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Mirror of GroupMute: after success the stored group's mute flag is set back to 0.
     */
    public void CancelGroupMute(String gid, GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("gid", gid);
        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);

            ImRequestManager.instance().CancelGroupMute(token, payload, new ImNetCallback<EncryptResponseVo>() {
                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    GroupDB groupDB = DBHelper.getInstance(gContext).getImDAO().getGroupInfo(gid);
                    groupDB.setMute(0);
                    DBHelper.getInstance(gContext).getImDAO().UpdateGroupInfo(groupDB);
                    generalCallback.onSuccess();
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onFail(response.getCode(), response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    generalCallback.onFail(301, "网络异常");

                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * The conversation id is sent as target; after success the stored conversation's silent flag
     * becomes 1.
     */
    public void setConvMute(String convId, GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("target", convId);

        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);

            ImRequestManager.instance().ConvMute(token, payload, new ImNetCallback<EncryptResponseVo>() {
                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    DBHelper.getInstance(gContext).getImDAO().updateConvisSilent(convId, 1);
                    generalCallback.onSuccess();
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onFail(response.getCode(), response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    generalCallback.onFail(301, "网络异常");

                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Mirror of setConvMute: after success the silent flag is set back to 0.
     */
    public void CancelConvMute(String convId, GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("target", convId);

        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);

            ImRequestManager.instance().CancelConvMute(token, payload, new ImNetCallback<EncryptResponseVo>() {
                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    DBHelper.getInstance(gContext).getImDAO().updateConvisSilent(convId, 0);
                    generalCallback.onSuccess();
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onFail(response.getCode(), response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    generalCallback.onFail(301, "网络异常");

                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * After success the stored conversation's top flag becomes 1 through updateConvisTop.
     */
    public void setConvTop(String convId, GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("target", convId);

        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);

            ImRequestManager.instance().ConvTop(token, payload, new ImNetCallback<EncryptResponseVo>() {
                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    DBHelper.getInstance(gContext).getImDAO().updateConvisTop(convId, 1);
                    generalCallback.onSuccess();
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onFail(response.getCode(), response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    generalCallback.onFail(301, "网络异常");

                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Mirror of setConvTop: after success the top flag is set back to 0.
     */
    public void cancelConvTop(String convId, GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("target", convId);

        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);

            ImRequestManager.instance().CancelConvTop(token, payload, new ImNetCallback<EncryptResponseVo>() {
                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    DBHelper.getInstance(gContext).getImDAO().updateConvisTop(convId, 0);
                    generalCallback.onSuccess();
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onFail(response.getCode(), response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    generalCallback.onFail(301, "网络异常");

                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Maps the whole result object onto ApplyGroupBean with the shared gson; nothing is stored.
     */
    public void myApplyInfo(String gid, GetMyGoupApplyCallBack getMyGoupApplyCallBack) {
        JsonObject object = new JsonObject();
        object.addProperty("gid", gid);
        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().myApplyInfo(this.token, payload, new ImNetCallback<EncryptResponseVo>() {

                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    String jsonResult = JSON.toJSONString(response.getResult());
                    JsonObject jsonObject = new JsonParser().parse(jsonResult).getAsJsonObject();
                    ApplyGroupBean bean = gson.fromJson(jsonObject, ApplyGroupBean.class);
                    getMyGoupApplyCallBack.onSuccess(bean);

                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    getMyGoupApplyCallBack.onFail(response.getCode(), response.getMessage());

                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    getMyGoupApplyCallBack.onFail(301, "网络异常");

                }
            });
        } catch (Exception e) {
            getMyGoupApplyCallBack.onFail(301, "网络异常");
            e.printStackTrace();

        }


    }

    /**
     * The result must carry alias, avatar, content and dt; nothing is cached, so each call goes to
     * the server.
     */
    public void getGroupNotice(String groupId, GetGroupNoticeCallBack getGroupNoticeCallBack) {
        JsonObject object = new JsonObject();
        object.addProperty("gid", groupId);
        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);

            ImRequestManager.instance().getGroupNotice(token, payload, new ImNetCallback<EncryptResponseVo>() {
                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    String jsonResult = JSON.toJSONString(response.getResult());
                    JsonObject jsonObject = new JsonParser().parse(jsonResult).getAsJsonObject();
                    GroupNoticeBean bean = new GroupNoticeBean();
                    bean.setAlias(jsonObject.get("alias").getAsString());
                    bean.setAvatar(jsonObject.get("avatar").getAsString());
                    bean.setContent(jsonObject.get("content").getAsString());
                    bean.setDt(jsonObject.get("dt").getAsLong());
                    getGroupNoticeCallBack.onSuccess(bean);
                    return;
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    getGroupNoticeCallBack.onFail(response.getCode(), response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    getGroupNoticeCallBack.onFail(301, "网络异常");
                }
            });
        } catch (Exception e) {
            getGroupNoticeCallBack.onFail(301, "网络异常");
            e.printStackTrace();

        }

    }

    /**
     * Needs at least two members or fails with 900001 before any request. Each member is sent as
     * its friend_uid with its display name as alias. The group name is the first two display names
     * joined by a comma, so Ann and Bo give Ann,Bo.
     */
    public void createGroup(List<FriendBean> memebers, CreateGroupCallBack groupInfoCallBack) {
        if (memebers.size() < 2) {
            groupInfoCallBack.onFail(900001, "请至少选择2个联系人");
        } else {
            JsonObject object = new JsonObject();
            JsonArray array = new JsonArray();
            for (int i = 0; i < memebers.size(); i++) {
                JsonObject object1 = new JsonObject();
                object1.addProperty("mid", memebers.get(i).getFriend_uid());
                object1.addProperty("alias", memebers.get(i).getDisplay_name());
                array.add(object1);
            }
            String name = memebers.get(0).getDisplay_name() + "," + memebers.get(1).getDisplay_name();
            object.addProperty("name", name);
            object.add("members", array);
            object.toString();
            try {
                String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
                JsonObject payload = new JsonObject();
                payload.addProperty("data", data);
                ImRequestManager.instance().createGroup(token, payload, new ImNetCallback<EncryptResponseVo>() {
                    @Override
                    public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                        String jsonResult = JSON.toJSONString(response.getResult());
                        try {
                            // org.json is used here, so a missing key throws JSONException, which
                            // is caught below and reported as 301.
                            JSONObject jsonObject = new JSONObject(jsonResult);
                            GroupDB bean = new GroupDB();
                            bean.setGroup_id(jsonObject.getString("gid"));
                            bean.setCreate_dt(System.currentTimeMillis());
                            bean.setHistory_message(jsonObject.getInt("history_message"));
                            bean.setJoin_type(jsonObject.getInt("join_type"));
                            bean.setMember_count(jsonObject.getInt("member_count"));
                            bean.setMute(jsonObject.getInt("mute"));
                            bean.setName(jsonObject.getString("name"));
                            bean.setOwner(jsonObject.getString("owner"));
                            bean.setPortrait(jsonObject.getString("portrait"));
                            bean.setScan(jsonObject.getInt("scan"));
                            bean.setApprove(jsonObject.getInt("approve"));
                            bean.setMember_total(jsonObject.getInt("member_total"));
                            bean.setLocalExt(jsonObject.getString("localExt"));
                            bean.setRemoteExt(jsonObject.getString("remoteExt"));
                            // The creator's member row copies alias and avatar from the current
                            // user's own friend record, which must be stored, and is written with
                            // type 2 and status 0.
                            FriendBean bean1 = DBHelper.getInstance(gContext).getImDAO().getFriendByUid(getUserId());
                            GroupMemberDb data = new GroupMemberDb();
                            data.setId(jsonObject.getString("gid") + getUserId());
                            data.setAlias(bean1.getAlias());
                            data.setGid(jsonObject.getString("gid"));
                            data.setMid(getUserId());
                            data.setStatus(0);
                            data.setType(2);
                            data.setJoinTime(System.currentTimeMillis());
                            data.setAvatar(bean1.getAvatar());
                            data.setUser_status(0);
                            data.setRemoteExt("");
                            data.setLocalExt("");
                            DBHelper.getInstance(gContext).getImDAO().InsertGroupMember(data);
                            groupInfoCallBack.onSuccess(bean);

                        } catch (JSONException e) {
                            groupInfoCallBack.onFail(301, "网络异常");
                        }
                    }

                    @Override
                    public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                        groupInfoCallBack.onFail(response.getCode(), response.getMessage());
                    }

                    @Override
                    public void onFailure(Call<?> call, Throwable t) {
                        groupInfoCallBack.onFail(301, "网络异常");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();

            }

        }

    }

    /**
     * Like createGroup, but members are raw user ids without aliases and the caller supplies the
     * group name and portrait. On success the GroupDB row and the creator's member row are both
     * stored before the callback.
     */
    public void customCreateGroup(List<String> members, String groupName, String groupHeader, CreateGroupCallBack groupInfoCallBack) {
        if (members.size() < 2) {
            groupInfoCallBack.onFail(900001, "请至少选择2个联系人");
        } else {
            JsonObject object = new JsonObject();
            JsonArray array = new JsonArray();
            for (int i = 0; i < members.size(); i++) {
                JsonObject object1 = new JsonObject();
                object1.addProperty("mid", members.get(i));
                array.add(object1);
            }
            object.addProperty("name", groupName);
            object.addProperty("portrait", groupHeader);
            object.add("members", array);
            object.toString();
            try {
                String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
                JsonObject payload = new JsonObject();
                payload.addProperty("data", data);
                ImRequestManager.instance().createGroup(token, payload, new ImNetCallback<EncryptResponseVo>() {
                    @Override
                    public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                        String jsonResult = JSON.toJSONString(response.getResult());
                        try {
                            JSONObject jsonObject = new JSONObject(jsonResult);
                            GroupDB bean = new GroupDB();
                            bean.setGroup_id(jsonObject.getString("gid"));
                            bean.setCreate_dt(System.currentTimeMillis());
                            bean.setHistory_message(jsonObject.getInt("history_message"));
                            bean.setJoin_type(jsonObject.getInt("join_type"));
                            bean.setMember_count(jsonObject.getInt("member_count"));
                            bean.setMute(jsonObject.getInt("mute"));
                            bean.setName(jsonObject.getString("name"));
                            bean.setOwner(jsonObject.getString("owner"));
                            bean.setPortrait(jsonObject.getString("portrait"));
                            bean.setScan(jsonObject.getInt("scan"));
                            bean.setApprove(jsonObject.getInt("approve"));
                            bean.setMember_total(jsonObject.getInt("member_total"));
                            bean.setLocalExt(jsonObject.getString("localExt"));
                            bean.setRemoteExt(jsonObject.getString("remoteExt"));
                            DBHelper.getInstance(gContext).getImDAO().InsertGroup(bean);
                            FriendBean bean1 = DBHelper.getInstance(gContext).getImDAO().getFriendByUid(getUserId());
                            GroupMemberDb data = new GroupMemberDb();
                            data.setId(jsonObject.getString("gid") + getUserId());
                            data.setAlias(bean1.getAlias());
                            data.setGid(jsonObject.getString("gid"));
                            data.setMid(getUserId());
                            data.setStatus(0);
                            data.setType(2);
                            data.setJoinTime(System.currentTimeMillis());
                            data.setAvatar(bean1.getAvatar());
                            data.setUser_status(0);
                            data.setRemoteExt("");
                            data.setLocalExt("");
                            DBHelper.getInstance(gContext).getImDAO().InsertGroupMember(data);
                            groupInfoCallBack.onSuccess(bean);

                        } catch (JSONException e) {
                            groupInfoCallBack.onFail(301, "网络异常");
                        }
                    }

                    @Override
                    public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                        groupInfoCallBack.onFail(response.getCode(), response.getMessage());
                    }

                    @Override
                    public void onFailure(Call<?> call, Throwable t) {
                        groupInfoCallBack.onFail(301, "网络异常");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();

            }

        }

    }

    /**
     * An empty list fails with 100006 before any request. On success each member is stored on a
     * new thread as a type 0, status 0 row with id gid followed by friend_uid, and the callback
     * fires before those inserts finish.
     */
    public void addMember(String gid, List<FriendBean> memebers, GeneralCallback generalCallback) {
        if (memebers.size() < 1) {
            generalCallback.onFail(100006, "群组创建过于频繁");
        } else {
            /*object 群新增用户信息
       参数      类型   是否必须      说明
        gid   string    是      群id
        members   array  是 群用户详情
        mid     string    是  用户id
        alias   string    否  群内昵称
        */
            JsonObject object = new JsonObject();
            object.addProperty("gid", gid);
            JsonArray array = new JsonArray();
            for (int i = 0; i < memebers.size(); i++) {
                JsonObject object1 = new JsonObject();
                object1.addProperty("mid", memebers.get(i).getFriend_uid());
                object1.addProperty("alias", memebers.get(i).getAlias());
                array.add(object1);
            }
            object.add("members", array);
            try {
                String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
                JsonObject payload = new JsonObject();
                payload.addProperty("data", data);
                ImRequestManager.instance().addMember(token, payload, new ImNetCallback<EncryptResponseVo>() {
                    @Override
                    public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < memebers.size(); i++) {
                                    GroupMemberDb data = new GroupMemberDb();
                                    data.setId(gid + memebers.get(i).getFriend_uid());
                                    data.setAvatar(memebers.get(i).getAvatar());
                                    data.setStatus(0);
                                    data.setMid(memebers.get(i).getFriend_uid());
                                    data.setType(0);
                                    data.setGid(gid);
                                    data.setAlias(memebers.get(i).getAlias());
                                    data.setRemoteExt(memebers.get(i).getRemoteExt());
                                    data.setLocalExt("");
                                    data.setJoinTime(System.currentTimeMillis());
                                    DBHelper.getInstance(gContext).getImDAO().InsertGroupMember(data);
                                }
                            }
                        }).start();
                        generalCallback.onSuccess();

                    }

                    @Override
                    public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                        // Error codes 100010 and 100011 are reported to the caller as success. For
                        // each member an invitation card is then sent with the stored group's
                        // name, portrait and member total; the last argument is 0 for 100010 and 1
                        // for 100011. The group must already be stored.
                        if (response.getCode() == 100010) {
                            generalCallback.onSuccess();
                            GroupDB groupDB = DBHelper.getInstance(gContext).getImDAO().getGroupInfo(gid);
                            for (int i = 0; i < memebers.size(); i++) {
                                ImSendMessageHelper.getInstance().sendInvitationCardMessage(gContext, 0, memebers.get(i).getFriend_uid(), groupDB.name, memebers.get(i).getDisplay_name(), groupDB.getPortrait(), gid, getUserId(), groupDB.getMember_total(), 0);
                            }
                        } else if (response.getCode() == 100011) {
                            generalCallback.onSuccess();
                            GroupDB groupDB = DBHelper.getInstance(gContext).getImDAO().getGroupInfo(gid);
                            for (int i = 0; i < memebers.size(); i++) {
                                ImSendMessageHelper.getInstance().sendInvitationCardMessage(gContext, 0, memebers.get(i).getFriend_uid(), groupDB.name, memebers.get(i).getDisplay_name(), groupDB.getPortrait(), gid, getUserId(), groupDB.getMember_total(), 1);
                            }
                        } else {
                            generalCallback.onFail(response.getCode(), response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<?> call, Throwable t) {
                        generalCallback.onFail(301, "网络异常");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Takes raw user ids instead of FriendBean objects, sends no aliases and stores nothing
     * locally; success and errors are passed through unchanged.
     */
    public void addMemberForCX(String gid, List<String> members, GeneralCallback generalCallback) {
        if (members.size() < 1) {
            generalCallback.onFail(100006, "请至少选择一人");
        } else {

            JsonObject object = new JsonObject();
            object.addProperty("gid", gid);
            JsonArray array = new JsonArray();
            for (int i = 0; i < members.size(); i++) {
                JsonObject object1 = new JsonObject();
                object1.addProperty("mid", members.get(i));
                array.add(object1);
            }
            object.add("members", array);
            try {
                String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
                JsonObject payload = new JsonObject();
                payload.addProperty("data", data);
                ImRequestManager.instance().addMember(token, payload, new ImNetCallback<EncryptResponseVo>() {
                    @Override
                    public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                        generalCallback.onSuccess();
                    }

                    @Override
                    public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                        generalCallback.onFail(response.getCode(), response.getMessage());
                    }

                    @Override
                    public void onFailure(Call<?> call, Throwable t) {
                        generalCallback.onFail(301, "网络异常");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Sends the selected members' mids; on success each stored row is marked status 2 on a new
     * thread rather than deleted, so isMeInGroup and getGroupMemberInfo still find them.
     */
    public void kickoffMember(String gid, List<GroupMemberDb> removeMemberList, GeneralCallback generalCallback) {
        if (removeMemberList.size() < 1) {
            generalCallback
                    .onFail(100006, "请至少选择1人");
        } else {
            JsonObject object = new JsonObject();
            object.addProperty("gid", gid);
            JsonArray array = new JsonArray();
            for (int i = 0; i < removeMemberList.size(); i++) {
                array.add(removeMemberList.get(i).getMid());
            }
            object.add("mids", array);
            try {
                String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
                JsonObject payload = new JsonObject();
                payload.addProperty("data", data);
                ImRequestManager.instance().kickoffMember(token, payload, new ImNetCallback<EncryptResponseVo>() {
                    @Override
                    public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < removeMemberList.size(); i++) {
                                    DBHelper.getInstance(gContext).getImDAO().setGroupMemberStatus(gid, removeMemberList.get(i).mid, 2);
                                }
                            }
                        }).start();
                        generalCallback.onSuccess();
                    }

                    @Override
                    public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                        generalCallback.onFail(response.getCode(), response.getMessage());
                    }

                    @Override
                    public void onFailure(Call<?> call, Throwable t) {
                        generalCallback.onFail(301, "网络异常");
                    }
                });
            } catch (Exception e) {
                // Unlike most requests here, an exception while encrypting or sending is reported
                // to the caller as 301.
                generalCallback.onFail(301, "网络异常");
            }
        }
    }

    /**
     * Server-only; no local friend-request data is kept in this class.
     */
    public void deleteFriendRequest(String requestId, GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("request_id", requestId);
        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().deletFriendRequest(token, payload, new ImNetCallback<EncryptResponseVo>() {
                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onSuccess();
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onFail(response.getCode(), response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    generalCallback.onFail(301, "网络异常");

                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * friend_uid
     * string
     */
    public void deleteFriend(String friendId, GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("friend_uid", friendId);
        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().deleteFriend(token, payload, new ImNetCallback<EncryptResponseVo>() {
                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    new Thread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    FriendBean friendBean = DBHelper.getInstance(gContext).getImDAO().getFriend(friendId).get(0);
                                    DBHelper.getInstance(gContext).getImDAO().deleteFriend(friendBean);
                                    ConversationBean conversationBean = DBHelper.getInstance(gContext).getImDAO().getConv(friendId);
                                    DBHelper.getInstance(gContext).getImDAO().deleteConvMessage(friendId);
                                    if (conversationBean != null) {
                                        DBHelper.getInstance(gContext).getImDAO().deleteConv(conversationBean);
                                    }
                                }
                            }
                    ).start();
                    generalCallback.onSuccess();
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    if (response.getCode() == 400007) {
                        new Thread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        FriendBean friendBean = DBHelper.getInstance(gContext).getImDAO().getFriend(friendId).get(0);
                                        DBHelper.getInstance(gContext).getImDAO().deleteFriend(friendBean);
                                        ConversationBean conversationBean = DBHelper.getInstance(gContext).getImDAO().getConv(friendId);
                                        DBHelper.getInstance(gContext).getImDAO().deleteConvMessage(friendId);
                                        if (conversationBean != null) {
                                            DBHelper.getInstance(gContext).getImDAO().deleteConv(conversationBean);
                                        }
                                    }
                                }
                        ).start();
                        generalCallback.onSuccess();

                    } else {
                        generalCallback.onFail(response.getCode(), response.getMessage());
                    }
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    generalCallback.onFail(301, "网络异常");
                }
            });
        } catch (Exception e) {
            generalCallback.onFail(301, "网络异常");
            e.printStackTrace();

        }
    }

    /**
     * Same remote and local split as modifyConvExtra, for a friend's localExt; the stored friend
     * record must exist in both modes, and the write is queued on workHandler.
     */
    public void modifyFriendExtra(String friend_id, String extra, boolean remote, GetFriendInfoCallBack getFriendInfoCallBack) {
        if (remote) {
            JsonObject object = new JsonObject();
            object.addProperty("friend_uid", friend_id);
            object.addProperty("localExt", extra);
            try {
                String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
                JsonObject payload = new JsonObject();
                payload.addProperty("data", data);
                ImRequestManager.instance().modifyFriendExtra(token, payload, new ImNetCallback<EncryptResponseVo>() {

                    @Override
                    public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                        FriendBean bean = DBHelper.getInstance(gContext).getImDAO().getFriendByUid(friend_id);
                        bean.setLocalExt(extra);
                        workHandler.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        DBHelper.getInstance(gContext).getImDAO().insertFriend(bean
                                        );
                                    }
                                }
                        );
                        getFriendInfoCallBack.onSuccess(bean);
                    }

                    @Override
                    public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                        getFriendInfoCallBack.onFail(response.getCode(), response.getMessage());
                    }

                    @Override
                    public void onFailure(Call<?> call, Throwable t) {
                        getFriendInfoCallBack.onFail(301, "网络异常");

                    }
                });
            } catch (Exception e) {
                getFriendInfoCallBack.onFail(301, "网络异常");
                e.printStackTrace();

            }
        } else {
            FriendBean bean = DBHelper.getInstance(gContext).getImDAO().getFriendByUid(friend_id);
            bean.setLocalExt(extra);
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    DBHelper.getInstance(gContext).getImDAO().insertFriend(bean);
                }
            });
            getFriendInfoCallBack.onSuccess(bean);
        }
    }

    /**
     * On success the friend record is mapped with the shared gson, upserted synchronously and
     * returned.
     */
    public void getRemoteFriendInfo(String friend_id, GetFriendInfoCallBack getFriendInfoCallBack) {
        JsonObject object = new JsonObject();
        object.addProperty("friend_uid", friend_id);
        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().getFriendInfo(token, payload, new ImNetCallback<EncryptResponseVo>() {

                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    String jsonResult = JSON.toJSONString(response.getResult());
                    JsonObject jsonObject = new JsonParser().parse(jsonResult).getAsJsonObject();
                    FriendBean bean = gson.fromJson(jsonObject, FriendBean.class);
                    DBHelper.getInstance(gContext).getImDAO().insertFriend(bean);
                    getFriendInfoCallBack.onSuccess(bean);
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    getFriendInfoCallBack.onFail(response.getCode(), response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    getFriendInfoCallBack.onFail(301, "网络异常");

                }
            });
        } catch (Exception e) {
            // An exception while encrypting or sending is reported as 301 and also rethrown
            // unchecked, so the caller gets both the callback and the exception.
            getFriendInfoCallBack.onFail(301, "网络异常");
            throw new RuntimeException(e);
        }

    }

    public FriendBean getLocalFriendInfo(String friend_id) {
        return DBHelper.getInstance(gContext).getImDAO().getFriendByUid(friend_id);
    }

    /**
     * Remote mode parses and stores the server list on a new thread, then posts the callback to
     * workHandler with getAllContact, so the caller gets the whole stored contact list on the work
     * thread rather than the server list. Local mode calls back synchronously on the caller's
     * thread.
     */
    public void getFriendList(boolean remote, GetFriendListCallBack getFriendListCallBack) {
        if (remote) {
            JsonObject object = new JsonObject();
            object.addProperty("param", "本接口无参数，就是想看明文结果");
            try {
                String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
                JsonObject payload = new JsonObject();
                payload.addProperty("data", data);
                ImRequestManager.instance().getFriendList(token, payload, new ImNetCallback<EncryptResponseVo>() {
                    @Override
                    public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                        new Thread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        String jsonResult = JSON.toJSONString(response.getResult());
                                        JsonObject jsonObject = new JsonParser().parse(jsonResult).getAsJsonObject();
                                        JsonArray array = jsonObject.getAsJsonArray("list");
                                        List<FriendBean> list=new ArrayList<>();
                                        for (JsonElement jsonElement : array) {
                                            FriendBean bean = new Gson().fromJson(jsonElement, FriendBean.class);
                                            list.add(bean);
                                            // Upsert: UpdateFriend when a row with this friend_uid
                                            // is already stored, insertFriend otherwise.
                                            if (DBHelper.getInstance(gContext).getImDAO().getFriend(bean.getFriend_uid()).size() != 0) {
                                                DBHelper.getInstance(gContext).getImDAO().UpdateFriend(bean);
                                            } else {
                                                DBHelper.getInstance(gContext).getImDAO().insertFriend(bean);
                                            }
                                        }
                                        workHandler.post(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        getFriendListCallBack.onSuccess(DBHelper.getInstance(gContext).getImDAO().getAllContact());
                                                    }
                                                }
                                        );
                                    }
                                }
                        ).start();

                    }

                    @Override
                    public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                        getFriendListCallBack.onFail(response.getCode(), response.getMessage());
                    }

                    @Override
                    public void onFailure(Call<?> call, Throwable t) {
                        getFriendListCallBack.onFail(301, "网络异常");

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();

            }
        } else {
            getFriendListCallBack.onSuccess(DBHelper.getInstance(gContext).getImDAO().getAllContact());
        }

    }

    /**
     * Returns the server's request list mapped into FriendRequestBean objects; nothing is stored,
     * and an exception while encrypting only prints its stack trace.
     */
    public void getFriendRequestList(GetFriendRequestListCallBack getFriendRequestListCallBack) {
        JsonObject object = new JsonObject();
        object.addProperty("param", "123");
        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().getRequestList(token, payload, new ImNetCallback<EncryptResponseVo>() {

                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    String jsonResult = JSON.toJSONString(response.getResult());
                    JsonObject jsonObject = new JsonParser().parse(jsonResult).getAsJsonObject();
                    JsonArray list = jsonObject.getAsJsonArray("list");
                    List<FriendRequestBean> list2 = new ArrayList<>();
                    for (JsonElement jsonElement : list) {
                        FriendRequestBean friendRequestBean = new Gson().fromJson(jsonElement, FriendRequestBean.class);
                        list2.add(friendRequestBean);
                    }
                    getFriendRequestListCallBack.onSuccess(list2);
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    getFriendRequestListCallBack.onFail(response.getCode(), response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    getFriendRequestListCallBack.onFail(301, "网络异常");

                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Returns the server's group application list mapped into ApplyGroupBean objects without
     * storing it.
     */
    public void getGroupApplyList(GetGroupApplyListCallBack getGroupApplyListCallBack) {
        JsonObject object = new JsonObject();
        object.addProperty("param", "就是想看明文结果");
        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().groupApplyList(token, payload, new ImNetCallback<EncryptResponseVo>() {
                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    String jsonResult = JSON.toJSONString(response.getResult());
                    JsonObject jsonObject = new JsonParser().parse(jsonResult).getAsJsonObject();
                    JsonArray results = jsonObject.getAsJsonArray("list");
                    List<ApplyGroupBean> list = new ArrayList<>();
                    for (JsonElement jsonElement : results) {
                        ApplyGroupBean applyGroupBean = new Gson().fromJson(jsonElement, ApplyGroupBean.class);
                        list.add(applyGroupBean);
                    }
                    getGroupApplyListCallBack.onSuccess(list);


                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    getGroupApplyListCallBack.onFail(response.getCode(), response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    getGroupApplyListCallBack.onFail(301, "网络异常");

                }
            });


        } catch (Exception e) {
            getGroupApplyListCallBack.onFail(301, "网络异常");
            e.printStackTrace();

        }

    }

    /**
     * Server-only; the id is the application record id as sent by the server.
     */
    public void deleteGropRequest(String id, GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("id", id);
        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().deletGroupRequest(token, payload, new ImNetCallback<EncryptResponseVo>() {

                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onSuccess();
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onFail(response.getCode(), response.getMessage());

                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    generalCallback.onFail(301, "网络异常");

                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Server-only: accepting a request does not add a friend row here, so a later
     * getFriendList(true) call is what brings the new friend into the database.
     */
    public void agreeFriendRequest(String request_id, GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("request_id", request_id);

        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().agreeRequest(token, payload, new ImNetCallback<EncryptResponseVo>() {

                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onSuccess();
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onFail(response.getCode(), response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    generalCallback.onFail(301, "网络异常");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Looks users up by mobile number on the server and returns them as FriendAddBean objects;
     * results are not stored.
     */
    public void searchFriend(String mobile, SearchFriendCallBack callBack) {
        JsonObject object = new JsonObject();
        object.addProperty("mobile", mobile);
        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().search(token, payload, new ImNetCallback<EncryptResponseVo>() {

                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    String jsonResult = JSON.toJSONString(response.getResult());
                    JsonObject jsonObject = new JsonParser().parse(jsonResult).getAsJsonObject();
                    JsonArray results = jsonObject.getAsJsonArray("list");
                    List<FriendAddBean> list = new ArrayList<>();
                    for (JsonElement jsonElement : results) {
                        FriendAddBean applyGroupBean = new Gson().fromJson(jsonElement, FriendAddBean.class);
                        list.add(applyGroupBean);
                    }
                    callBack.onSuccess(list);
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    callBack.onFail(response.getCode(), response.getMessage());

                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    callBack.onFail(301, "网络异常");

                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * friend_uid
     * remark
     *
     * @param friend_id
     * @param remark
     * @param generalCallback
     */
    public void sendFriendRequest(String friend_id, String remark, GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("friend_uid", friend_id);
        object.addProperty("remark", remark);
        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().sendFriendRequest(token, payload, new ImNetCallback<EncryptResponseVo>() {

                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onSuccess();
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onFail(response.getCode(), response.getMessage());

                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    generalCallback.onFail(301, "网络异常");

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            generalCallback.onFail(301, "网络异常");
        }

    }

    /**
     * On success a new thread sets the stored friend status to 2 and removes that friend's
     * conversation, while the callback fires immediately; messages are kept.
     */
    public void blockFriend(String friend_id, GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("friend_uid", friend_id);
        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().blockFriend(token, payload, new ImNetCallback<EncryptResponseVo>() {

                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {

                    new Thread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    DBHelper.getInstance(gContext).getImDAO().setFriendStatus(2, friend_id);
                                    ConversationBean conversationBean = DBHelper.getInstance(gContext).getImDAO().getConv(friend_id);
                                    if (conversationBean != null) {
                                        DBHelper.getInstance(gContext).getImDAO().deleteConv(conversationBean);
                                    }
                                }
                            }
                    ).start();
                    generalCallback.onSuccess();

                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onFail(response.getCode(), response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    generalCallback.onFail(301, "网络异常");

                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /**
     * Sets the stored friend status back to 0 synchronously on the callback thread; a conversation
     * removed by blockFriend is not recreated.
     */
    public void unblockFriend(String friend_id, GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("friend_uid", friend_id);
        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().unblockFriend(token, payload, new ImNetCallback<EncryptResponseVo>() {

                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {

                    DBHelper.getInstance(gContext).getImDAO().setFriendStatus(0, friend_id);
                    generalCallback.onSuccess();

                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onFail(response.getCode(), response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    generalCallback.onFail(301, "网络异常");
                }
            });

        } catch (Exception e) {
            generalCallback.onFail(301, "网络异常");
            e.printStackTrace();

        }
    }

    /**
     * After success the alias is written straight into the stored friend row on the callback
     * thread.
     */
    public void updateFriendAlias(String friend_id, String alias, GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("friend_uid", friend_id);
        object.addProperty("alias", alias);
        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().updateFriendAlias(token, payload, new ImNetCallback<EncryptResponseVo>() {

                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {

                    DBHelper.getInstance(gContext).getImDAO().setFriendAlias(alias, friend_id);
                    generalCallback.onSuccess();

                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onFail(response.getCode(), response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    generalCallback.onFail(301, "网络异常");
                }
            });

        } catch (Exception e) {
            generalCallback.onFail(301, "网络异常");
            e.printStackTrace();

        }


    }

    /**
     * gid  string  是   群id
     *
     * @param gid
     * @param generalCallback
     */
    public void cancelJoinByAdmin(String gid, GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("gid", gid);
        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().cancelJoinByAdmin(token, payload, new ImNetCallback<EncryptResponseVo>() {

                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    GroupDB groupDB = DBHelper.getInstance(gContext).getImDAO().getGroupInfo(gid);
                    groupDB.setJoin_type(0);
                    DBHelper.getInstance(gContext).getImDAO().UpdateGroupInfo(groupDB);
                    generalCallback.onSuccess();
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onFail(response.getCode(), response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    generalCallback.onFail(301, "网络异常");
                }
            });

        } catch (Exception e) {
            generalCallback.onFail(301, "网络异常");
            e.printStackTrace();

        }
    }

    /**
     * After success the stored group's join_type becomes 2; ModifyJoinType is the general form
     * that writes any value.
     */
    public void joinByAdmin(String gid, GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("gid", gid);
        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().joinByAdmin(token, payload, new ImNetCallback<EncryptResponseVo>() {

                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    GroupDB groupDB = DBHelper.getInstance(gContext).getImDAO().getGroupInfo(gid);
                    groupDB.setJoin_type(2);
                    DBHelper.getInstance(gContext).getImDAO().UpdateGroupInfo(groupDB);
                    generalCallback.onSuccess();
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onFail(response.getCode(), response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    generalCallback.onFail(301, "网络异常");
                }
            });

        } catch (Exception e) {
            generalCallback.onFail(301, "网络异常");
            e.printStackTrace();

        }
    }

    /**
     * gid  string  是   群id
     * mids  array   是 群用户列表
     *
     * @param gid
     * @param membersi
     * @param generalCallback
     */
    public void SetManager(String gid, List<GroupMemberDb> membersi, GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("gid", gid);

        JsonArray array = new JsonArray();
        for (int i = 0; i < membersi.size(); i++) {
            array.add(membersi.get(i).getMid());
        }
        object.add("mids", array);

        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().SetManager(token, payload, new ImNetCallback<EncryptResponseVo>() {

                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {

                    for (int i = 0; i < membersi.size(); i++) {
                        GroupMemberDb groupMemberDb = DBHelper.getInstance(gContext).getImDAO().getGroupMemberBYTarget(gid, membersi.get(i).getMid());
                        groupMemberDb.setType(1);
                        DBHelper.getInstance(gContext).getImDAO().InsertGroupMember(groupMemberDb);
                    }
                    generalCallback.onSuccess();

                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onFail(response.getCode(), response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    generalCallback.onFail(301, "网络异常");

                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Server-only; msgId and explain are passed through unchanged, and the result arrives only as
     * success or failure.
     */
    public void applyAddMember(long msgId, String gid, String explain, GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("gid", gid);
        object.addProperty("msgId", msgId);
        object.addProperty("explain", explain);

        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().applyAddMember(token, payload, new ImNetCallback<EncryptResponseVo>() {

                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onSuccess();
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onFail(response.getCode(), response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    generalCallback.onFail(301, "网络异常");

                }
            });

        } catch (Exception e) {
            generalCallback.onFail(301, "网络异常");
            e.printStackTrace();

        }

    }

    /**
     * Server-only join request for gid; no group or member rows are written, even on success.
     */
    public void addMemberByScan(String gid, GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("gid", gid);

        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().addMemberByScan(token, payload, new ImNetCallback<EncryptResponseVo>() {

                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onSuccess();
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onFail(response.getCode(), response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    generalCallback.onFail(301, "网络异常");

                }
            });

        } catch (Exception e) {
            generalCallback.onFail(301, "网络异常");
            e.printStackTrace();

        }

    }

    /**
     * Returns the server's block list as FriendBean objects without touching the stored friend
     * rows.
     */
    public void getBlackList(GetFriendListCallBack getFriendListCallBack) {
        JsonObject object = new JsonObject();
        object.addProperty("param", "本接口无参数，就是想看明文结果");

        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().getBlackList(token, payload, new ImNetCallback<EncryptResponseVo>() {
                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    String jsonResult = JSON.toJSONString(response.getResult());
                    JsonObject jsonObject = new JsonParser().parse(jsonResult).getAsJsonObject();
                    JsonArray array = jsonObject.getAsJsonArray("list");
                    List<FriendBean> list = new ArrayList<>();
                    for (JsonElement jsonElement : array) {
                        FriendBean bean = new Gson().fromJson(jsonElement, FriendBean.class);
                        list.add(bean);
                    }
                    getFriendListCallBack.onSuccess(list);
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {

                    getFriendListCallBack.onFail(response.getCode(), response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    getFriendListCallBack.onFail(301, "网络异常");
                }
            });

        } catch (Exception e) {
            getFriendListCallBack.onFail(301, "网络异常");
            e.printStackTrace();

        }

    }

    /**
     * Server-only; id, gid and mid are passed through unchanged and nothing local is updated.
     */
    public void passApproval(String id,String gid ,String mid,GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("id", id);
        object.addProperty("gid", gid);
        object.addProperty("mid", mid);

        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().passApproval(token, payload, new ImNetCallback<EncryptResponseVo>() {
                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onSuccess();
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onFail(response.getCode(), response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    generalCallback.onFail(301, "网络异常");

                }
            });

        } catch (Exception e) {
            generalCallback.onFail(301, "网络异常");
            e.printStackTrace();

        }

    }

    /**
     * Like passApproval, with the reason sent under reject_reason.
     */
    public void rejectApproval(String id,String gid ,String mid,String reason,GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("id", id);
        object.addProperty("gid", gid);
        object.addProperty("mid", mid);
        object.addProperty("reject_reason", reason);
        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().rejectApproval(token, payload, new ImNetCallback<EncryptResponseVo>() {

                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onSuccess();
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onFail(response.getCode(), response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    generalCallback.onFail(301, "网络异常");

                }
            });

        } catch (Exception e) {
            generalCallback.onFail(301, "网络异常");
            e.printStackTrace();

        }

    }

    /**
     * After success the stored group's approve flag becomes 1; the group must be stored.
     */
    public void openGroupApprove(String gid, GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("gid", gid);
        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().openGroupApprove(token, payload, new ImNetCallback<EncryptResponseVo>() {
                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response){
                    GroupDB groupDB=DBHelper.getInstance(gContext).getImDAO().getGroupInfo(gid);
                    groupDB.setApprove(1);
                    DBHelper.getInstance(gContext).getImDAO().UpdateGroupInfo(groupDB);
                    generalCallback.onSuccess();
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response){
                    generalCallback.onFail(response.getCode(),response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t){
                    generalCallback.onFail(301, "网络异常");
                }
            });

        } catch (Exception e) {
            generalCallback.onFail(301, "网络异常");
            e.printStackTrace();

        }

    }

    /**
     * After success the stored group's approve flag becomes 0.
     */
    public void closeGroupApprove(String gid, GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("gid", gid);
        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().closeGroupApprove(token, payload, new ImNetCallback<EncryptResponseVo>() {
                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response){

                    GroupDB groupDB=DBHelper.getInstance(gContext).getImDAO().getGroupInfo(gid);
                    groupDB.setApprove(0);
                    DBHelper.getInstance(gContext).getImDAO().UpdateGroupInfo(groupDB);
                    generalCallback.onSuccess();

                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response){
                    generalCallback.onFail(response.getCode(),response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t){
                    generalCallback.onFail(301, "网络异常");
                }
            });

        } catch (Exception e) {
            generalCallback.onFail(301, "网络异常");
            e.printStackTrace();

        }

    }

    /**
     * After success the stored group's scan flag becomes 1; the group must be stored.
     */
    public void openGroupScan(String gid, GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("gid", gid);
        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().openGroupScan(token, payload, new ImNetCallback<EncryptResponseVo>() {
                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response){

                    GroupDB groupDB=DBHelper.getInstance(gContext).getImDAO().getGroupInfo(gid);
                    groupDB.setScan(1);
                    DBHelper.getInstance(gContext).getImDAO().UpdateGroupInfo(groupDB);

                    generalCallback.onSuccess();
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response){
                    generalCallback.onFail(response.getCode(),response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t){
                    generalCallback.onFail(301, "网络异常");
                }
            });

        } catch (Exception e) {
            generalCallback.onFail(301, "网络异常");
            e.printStackTrace();

        }

    }

    /**
     * After success the stored group's scan flag becomes 0.
     */
    public void closeGroupScan(String gid, GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("gid", gid);
        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().closeGroupScan(token, payload, new ImNetCallback<EncryptResponseVo>() {
                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response){

                    GroupDB groupDB=DBHelper.getInstance(gContext).getImDAO().getGroupInfo(gid);
                    groupDB.setScan(0);
                    DBHelper.getInstance(gContext).getImDAO().UpdateGroupInfo(groupDB);
                    generalCallback.onSuccess();

                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response){
                    generalCallback.onFail(response.getCode(),response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t){
                    generalCallback.onFail(301, "网络异常");
                }
            });

        } catch (Exception e) {
            generalCallback.onFail(301, "网络异常");
            e.printStackTrace();
        }

    }

    /**
     * Sends the current user's id as mid. On success a new thread deletes the conversation, the
     * group row, every member row of the group and its messages, while the callback fires
     * immediately.
     */
    public void quitGroup(String gid, GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("gid", gid);
        object.addProperty("mid", getUserId());

        object.toString();
        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);

            ImRequestManager.instance().quitGroup(token, payload, new ImNetCallback<EncryptResponseVo>() {
                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    new Thread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    ConversationBean conversationBean = DBHelper.getInstance(gContext).getImDAO().getConv(gid);
                                    if (conversationBean != null) {
                                        DBHelper.getInstance(gContext).getImDAO().deleteConv(conversationBean);
                                    }
                                    DBHelper.getInstance(gContext).getImDAO().deleteGroup(gid);
                                    DBHelper.getInstance(gContext).getImDAO().deleteGroupMemberByGroup(gid);
                                    DBHelper.getInstance(gContext).getImDAO().deleteConvMessage(gid);
                                }
                            }
                    ).start();
                    generalCallback.onSuccess();
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onFail(response.getCode(), response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    generalCallback.onFail(301, "网络异常");
                }
            });
        } catch (Exception e) {
            generalCallback.onFail(301, "网络异常");
            e.printStackTrace();

        }
    }

    //群被解散
    public void DismissGroup(String groupId, GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("gid", groupId);
        object.toString();
        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().DismissGroup(token, payload, new ImNetCallback<EncryptResponseVo>() {
                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    new Thread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    DBHelper.getInstance(gContext).getImDAO().setGroupStatus(groupId, 2);
                                    ConversationBean conv = DBHelper.getInstance(gContext).getImDAO().getConv(groupId);
                                    if (conv != null) {
                                        DBHelper.getInstance(gContext).getImDAO().deleteConv(conv);
                                    }
                                    DBHelper.getInstance(gContext).getImDAO().deleteGroup(groupId);
                                    DBHelper.getInstance(gContext).getImDAO().deleteGroupMemberByGroup(groupId);
                                    DBHelper.getInstance(gContext).getImDAO().deleteConvMessage(groupId);
                                }
                            }
                    ).start();
                    generalCallback.onSuccess();
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onFail(response.getCode(), response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    generalCallback.onFail(301, "网络异常");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /**
     * After success the new owner's row gets type 2 and the current user's row type 0, both
     * synchronously on the callback thread; both rows must be stored.
     */
    public void TransferOwner(String groupId, String Uid, GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("gid", groupId);
        object.addProperty("mid", Uid);
        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().TransferOwner(token, payload, new ImNetCallback<EncryptResponseVo>() {
                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    GroupMemberDb member = DBHelper.getInstance(gContext).getImDAO().getGroupMemberBYTarget(groupId, Uid);
                    member.setType(2);
                    DBHelper.getInstance(gContext).getImDAO().InsertGroupMember(member);
                    //更改自身的状态为普通群成员
                    GroupMemberDb member2 = DBHelper.getInstance(gContext).getImDAO().getGroupMemberBYTarget(groupId, getUserId());
                    member2.setType(0);
                    DBHelper.getInstance(gContext).getImDAO().InsertGroupMember(member2);
                    generalCallback.onSuccess();
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onFail(response.getCode(), response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    generalCallback.onFail(301, "网络异常");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    //取消群管理员
    public void CancelManager(String groupId, String Uid, GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("gid", groupId);
        object.addProperty("mid", Uid);
        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().CancelManager(token, payload, new ImNetCallback<EncryptResponseVo>() {
                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    GroupMemberDb member = DBHelper.getInstance(gContext).getImDAO().getGroupMemberBYTarget(groupId, Uid);
                    member.setType(0);
                    DBHelper.getInstance(gContext).getImDAO().InsertGroupMember(member);
                    generalCallback.onSuccess();
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onFail(response.getCode(), response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    generalCallback.onFail(301, "网络异常");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /**
     * Published at QoS 0 over MQTT rather than over HTTP; while no client exists the update is
     * dropped silently.
     */
    public void updatePushToken(String deviceTokenValue) {
        MqttMessage mqttMessage = new MqttMessage();
        mqttMessage.setQos(0);
        JsonObject object = new JsonObject();
        object.addProperty("deviceToken", deviceTokenValue);
        mqttMessage.setPayload(object.toString().getBytes(StandardCharsets.UTF_8));
        sendMessage(MqttConstant.UpdatePushToken, mqttMessage);
    }

    /**
     * The stored row is found by seq, not by mid; the bean is changed and every update listener is
     * called on the caller's thread.
     */
    public void setMessageisPlayed(QueryMessageBean messageBean) {
        DBHelper.getInstance(gContext).getImDAO().setMessageisPlayed(1, messageBean.getSeq());
        messageBean.setIsPlayed(1);
        for (OnUpdateMessageListener listener : onUpdateMessageListeners) {
            listener.OnUpdateMessage(messageBean);
        }
    }

    /**
     * The download flag is stored in the database and on the bean.
     * Listeners are notified only when isDownload is 1.
     */
    public void setMessageisDownloaded(QueryMessageBean messageBean, int isDownload) {
        DBHelper.getInstance(gContext).getImDAO().setMessageisDownload(isDownload, messageBean.getSeq());
        messageBean.setIsDownloaded(isDownload);
        if (isDownload == 1) {
            for (OnUpdateMessageListener listener : onUpdateMessageListeners) {
                listener.OnUpdateMessage(messageBean);
            }
        }
    }


    /**
     * Only runs for a stored conversation. It sends the conversation's lastMid as convMessageId
     * and the mid of the newest stored message as messageId, or 0 when nothing is stored. For
     * example, a conversation with lastMid 90 and newest stored message 85 sends 90 and 85.
     */
    public void syncMessage(String target) {
        ConversationBean conversationBean = DBHelper.getInstance(gContext).getImDAO().getConv(target);
        if (conversationBean != null) {
            MessageDB messageDB = DBHelper.getInstance(gContext).getImDAO().getConvLastMessage(target);
            if (messageDB != null) {
                MqttMessage mqttMessage = new MqttMessage();
                mqttMessage.setQos(0);
                JsonObject object = new JsonObject();
                object.addProperty("version", 1);
                object.addProperty("convMessageId", conversationBean.getLastMid());
                object.addProperty("messageId", messageDB.getMid());
                object.addProperty("target", conversationBean.getConvId());
                mqttMessage.setPayload(object.toString().getBytes(StandardCharsets.UTF_8));
                object.toString();
                sendMessage(MqttConstant.SyncMessage, mqttMessage);
            } else {
                MqttMessage mqttMessage = new MqttMessage();
                mqttMessage.setQos(0);
                JsonObject object = new JsonObject();
                object.addProperty("version", 1);
                object.addProperty("convMessageId", conversationBean.getLastMid());
                object.addProperty("messageId", 0);
                object.addProperty("target", conversationBean.getConvId());
                mqttMessage.setPayload(object.toString().getBytes(StandardCharsets.UTF_8));
                object.toString();
                sendMessage(MqttConstant.SyncMessage, mqttMessage);
            }
        }
    }

    /**
     * Unpacks MQTT credentials from the connect string, builds connection options and a last-will
     * message, selects the user's database, creates a new MQTT client and starts an asynchronous
     * connect whose outcome goes to the given listener.
     */
    private void connect(String connectInfo, IMqttActionListener iMqttActionListener) {
        // connectInfo is Base64 of "encryptedCredentials|keySuffix"; the decrypted part is "password|username|clientId"
        String[] tpoken = new String(Base64.decode(connectInfo, Base64.DEFAULT)).split("\\|");
        // The array starts as five nulls; if decryption throws, those nulls remain and reading the
        // password below throws NullPointerException, so the connect string must decrypt.
        String[] tpoken1 = new String[5];
        try {
            // The AES key is TokenSecretPrefix followed by the suffix carried after the first
            // separator, for example P and 7 give P7; the decrypted text is split again on |.
            tpoken1 = AESUtil.decrypt(tpoken[0], TokenSecretPrefix+tpoken[1]).split("\\|");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String mqttClientId = tpoken1[2];
        String password = tpoken1[0];
        String username = tpoken1[1];

        mqttConnectOptions = new MqttConnectOptions();

        // A clean session makes the broker keep no subscriptions or queued messages for this
        // client id from earlier sessions.
        boolean defaultCleanSession = true;
        mqttConnectOptions.setCleanSession(defaultCleanSession);

        mqttConnectOptions.setUserName(username);
        mqttConnectOptions.setPassword(password.toCharArray());

        // Paho takes both values in seconds: a 10 second connect timeout and a 60 second
        // keep-alive ping interval.
        mqttConnectOptions.setConnectionTimeout(10);
        mqttConnectOptions.setKeepAliveInterval(60);

        JsonObject deviceInfo = new JsonObject();
        deviceInfo.addProperty("appName", gContext.getPackageName());
        deviceInfo.addProperty("deviceName", Build.MODEL);
        // Maps the ROM string from SystemUtils.getSystemRom() to a pushType code: three recognised
        // strings give 2, 3 and 5, and any other value gives 4.
        switch (SystemUtils.getSystemRom()) {
            case "sys_emui":
                pushType = 2;
                break;
            case "sys_oppo":
                pushType = 3;
                break;
            case "sys_vivo":
                pushType = 5;
                break;
            default:
                pushType = 4;
                break;
        }
        if (pushType != 0) {
            deviceInfo.addProperty("pushType", pushType);
        }
        MqttMessage willMessage = new MqttMessage();
        willMessage.setPayload(deviceInfo.toString().getBytes());
        String willTopic = "DI";
        // Device info is registered as the last will on topic DI at QoS 0 and not retained, so the
        // broker publishes it if the connection drops without a clean disconnect.
        mqttConnectOptions.setWill(willTopic, deviceInfo.toString().getBytes(), 0, false);

        // The database is selected by username before the client exists.
        DBHelper.getInstance(gContext).connectDatabase(username);

        // Each call creates a new client and overwrites mqttAndroidClient; an earlier client is
        // not closed here.
        this.mqttAndroidClient = new MqttAndroidClient(gContext, MqttADDRESS, mqttClientId);
        // The callback gets this manager, the username and the raw connect string.
        mqttAndroidClient.setCallback(new ChatMqttCallback(this, username, connectInfo));
        try {
            mqttAndroidClient.connect(mqttConnectOptions, null, iMqttActionListener);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }


    /**
     * The argument goes to the private connect as the Base64 connect string, so it must have that
     * format whatever its name says; the shared iMqttActionListener then drives the retry cycle.
     */
    public void connect(String userName) {
        connect(userName, iMqttActionListener);

    }

    /**
     * Unlike the other requests, data is sent as an empty unencrypted string. The result is stored
     * as the current user's friend row with status 4, user_status 0 and alias equal to
     * display_name, using UpdateFriend or insertFriend depending on whether the row exists, then
     * returned.
     */
    public void updateMyInfo(GetFriendInfoCallBack callBack) {
        JsonObject object = new JsonObject();
        object.addProperty("data", "");
        ImRequestManager.instance().getMyInfo(token, object, new ImNetCallback<EncryptResponseVo>() {

            @Override
            public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                String jsonResult = JSON.toJSONString(response.getResult());
                JsonObject jsonObject = new JsonParser().parse(jsonResult).getAsJsonObject();
                FriendBean bean = new FriendBean();
                bean.setAlias(jsonObject.get("display_name").getAsString());
                bean.setDisplay_name(jsonObject.get("display_name").getAsString());
                bean.setFriend_uid(jsonObject.get("userId").getAsString());
                bean.setStatus(4);
                bean.setUser_status(0);
                bean.setAvatar(jsonObject.get("avatar").getAsString());
                bean.setType(jsonObject.get("type").getAsInt());
                bean.setRemoteExt(jsonObject.get("extra").getAsString());
                bean.setLocalExt("");
                if (DBHelper.getInstance(gContext).getImDAO().getFriend(bean.getFriend_uid()).size() != 0) {
                    DBHelper.getInstance(gContext).getImDAO().UpdateFriend(bean);
                } else {
                    DBHelper.getInstance(gContext).getImDAO().insertFriend(bean);
                }
                callBack.onSuccess(bean);
            }

            @Override
            public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                callBack.onFail(response.getCode(), response.getMessage());
            }

            @Override
            public void onFailure(Call<?> call, Throwable t) {
                callBack.onFail(301, "网络异常");

            }
        });
    }

    /**
     * True for any stored member row, including one marked status 2 by kickoffMember or
     * getGroupMemberList, because status is not checked.
     */
    public boolean isMeInGroup(String gid) {
        GroupMemberDb groupMemberDb = DBHelper.getInstance(gContext).getImDAO().getGroupMemberBYTarget(gid, getUserId());
        if (groupMemberDb != null) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * After success the stored group's name is updated and the changed row is returned; the group
     * must be stored.
     */
    public void ModifyGroupName(String groupId, String groupName, GetGroupInfoCallBack groupInfoCallBack) {
        JsonObject object = new JsonObject();
        object.addProperty("gid", groupId);
        object.addProperty("name", groupName);
        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().ModifyGroupName(token, payload, new ImNetCallback<EncryptResponseVo>() {
                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    GroupDB bean = DBHelper.getInstance(gContext).getImDAO().getGroupInfo(groupId);
                    bean.setName(groupName);
                    DBHelper.getInstance(gContext).getImDAO().UpdateGroupInfo(bean);
                    groupInfoCallBack.onSuccess(bean);
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    groupInfoCallBack.onFail(response.getCode(), response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    groupInfoCallBack.onFail(301, "网络异常");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * After success the stored join_type is set to the given value without any range check.
     */
    public void ModifyJoinType(String groupId, int type, GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("gid", groupId);
        object.addProperty("join_type", type);
        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().ModifyJoinType(token, payload, new ImNetCallback<EncryptResponseVo>() {
                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {

                    GroupDB groupDB = DBHelper.getInstance(gContext).getImDAO().getGroupInfo(groupId);
                    groupDB.setJoin_type(type);
                    DBHelper.getInstance(gContext).getImDAO().UpdateGroupInfo(groupDB);

                    generalCallback.onSuccess();
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onFail(response.getCode(), response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    generalCallback.onFail(301, "网络异常");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Published at QoS 0 on the silent-notification topic with the current user as senderId;
     * sendToOnlineUsersOnly is passed through as an int, and the message is dropped while no
     * client exists.
     */
    public void sendSilentNotification(String targetId, String notificationContent, String pushContent, int sendToOnlineUsersOnly) {
        MqttMessage mqttMessage = new MqttMessage();
        mqttMessage.setQos(0);
        JsonObject object = new JsonObject();
        object.addProperty("targetId", targetId);
        object.addProperty("senderId", getUserId());
        object.addProperty("notificationContent", notificationContent);
        object.addProperty("pushContent", pushContent);
        object.addProperty("sendToOnlineUsersOnly", sendToOnlineUsersOnly);
        mqttMessage.setPayload(object.toString().getBytes(StandardCharsets.UTF_8));
        sendMessage(MqttConstant.SilentNotification, mqttMessage);
    }

    /**
     * Server-only approval of uid's request to join gid; msgid is passed through as msgId, and no
     * member row is written locally.
     */
    public void agreeAddMember(String gid, String uid, long msgid, GeneralCallback generalCallback) {
        JsonObject object = new JsonObject();
        object.addProperty("gid", gid);
        object.addProperty("mid", uid);
        object.addProperty("msgId", msgid);

        try {
            String data = AESUtil.encrypt(object.toString(), ApiParamSecret);
            JsonObject payload = new JsonObject();
            payload.addProperty("data", data);
            ImRequestManager.instance().agreeAddMember(token, payload, new ImNetCallback<EncryptResponseVo>() {
                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onSuccess();
                }

                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo response) {
                    generalCallback.onFail(response.getCode(), response.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    generalCallback.onFail(301, "网络异常");
                }
            });

        } catch (Exception e) {
            generalCallback.onFail(301, "网络异常");
            e.printStackTrace();

        }

    }

}
