// Stand-in for the NetEase NIM SDK (no registry serves it): the in-memory NIM server and this device's client state: accounts, their stored messages, recent sessions, system notices and friends, teams, and the observers of the logged-in account.
package com.netease.nimlib.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.uinfo.UserService;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NimCloud {

    /** What one account's client keeps: its messages, recent sessions, system notices and friends. */
    static final class Box {
        final List<MessageImpl> messages = new ArrayList<>();
        final Map<String, RecentContactImpl> recents = new LinkedHashMap<>();
        final List<SystemMessage> systemMessages = new ArrayList<>();
        final Map<String, FriendImpl> friends = new LinkedHashMap<>();

        MessageImpl find(String uuid) {
            for (MessageImpl m : messages) {
                if (m.getUuid().equals(uuid)) {
                    return m;
                }
            }
            return null;
        }

        void put(MessageImpl m) {
            MessageImpl old = find(m.getUuid());
            if (old != null) {
                messages.remove(old);
            }
            messages.add(m);
        }

        List<MessageImpl> session(String sessionId, SessionTypeEnum type) {
            List<MessageImpl> list = new ArrayList<>();
            for (MessageImpl m : messages) {
                if (m.getSessionType() == type && m.getSessionId().equals(sessionId)) {
                    list.add(m);
                }
            }
            Collections.sort(list, (a, b) -> Long.compare(a.getTime(), b.getTime()));
            return list;
        }

        RecentContactImpl touch(IMMessage m, boolean countUnread) {
            String key = key(m.getSessionId(), m.getSessionType());
            RecentContactImpl r = recents.get(key);
            if (r == null) {
                r = new RecentContactImpl(m.getSessionId(), m.getSessionType());
                recents.put(key, r);
            }
            if (r.last() == null || m.getTime() >= r.last().getTime() || m.getUuid().equals(r.getRecentMessageId())) {
                r.setLast(m);
            }
            if (countUnread) {
                r.setUnreadCount(r.getUnreadCount() + 1);
            }
            return r;
        }
    }

    static String key(String id, SessionTypeEnum type) {
        return type + "/" + id;
    }

    private static NimCloud instance = new NimCloud();

    public static NimCloud get() {
        return instance;
    }

    /** Forgets every account, team, message and observer, as a freshly started server and client. */
    public static void reset() {
        instance = new NimCloud();
    }

    private Context context;
    private String account;
    private StatusCode status = StatusCode.UNLOGIN;
    final Map<String, Box> boxes = new HashMap<>();
    final Map<String, UserInfoImpl> users = new HashMap<>();
    final Map<String, TeamImpl> teams = new LinkedHashMap<>();
    MsgAttachmentParser parser;
    String chattingId = MsgService.MSG_CHATTING_ACCOUNT_NONE;
    SessionTypeEnum chattingType = SessionTypeEnum.None;
    private long nextTeamId = 1000001;
    private long nextSystemMessageId = 1;
    private final Map<String, List<Observer<?>>> observers = new HashMap<>();
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private NimCloud() {
        ObserverImpl observe = new ObserverImpl(this);
        services.put(MsgService.class, new MsgServiceImpl(this));
        services.put(MsgServiceObserve.class, observe);
        services.put(SystemMessageObserver.class, observe);
        services.put(AuthServiceObserver.class, observe);
        services.put(TeamServiceObserver.class, observe);
        services.put(SystemMessageService.class, new SystemMessageServiceImpl(this));
        services.put(TeamService.class, new TeamServiceImpl(this));
        services.put(FriendService.class, new FriendServiceImpl(this));
        services.put(UserService.class, new UserServiceImpl(this));
        services.put(AuthService.class, new AuthServiceImpl(this));
        services.put(NosService.class, new NosServiceImpl(this));
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    @SuppressWarnings("unchecked")
    public <T> T service(Class<T> clazz) {
        Object s = services.get(clazz);
        if (s == null) {
            throw new IllegalArgumentException("no service " + clazz.getName());
        }
        return (T) s;
    }

    public String account() {
        return account;
    }

    public StatusCode status() {
        return status;
    }

    boolean online() {
        return account != null && status == StatusCode.LOGINED;
    }

    Box box(String account) {
        Box b = boxes.get(account);
        if (b == null) {
            b = new Box();
            boxes.put(account, b);
        }
        return b;
    }

    Box mine() {
        return box(account);
    }

    UserInfoImpl user(String account) {
        return account == null ? null : users.get(account);
    }

    UserInfoImpl userOrNew(String account) {
        UserInfoImpl u = users.get(account);
        if (u == null) {
            u = new UserInfoImpl(account);
            users.put(account, u);
        }
        return u;
    }

    public String storageDir() {
        File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, "nim/file");
        dir.mkdirs();
        return dir.getPath();
    }

    public static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- observers

    /** Registers or drops an observer; an online-status observer hears the current status as it registers. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void observe(String event, Observer<?> observer, boolean register) {
        List<Observer<?>> list = observers.get(event);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(event, list);
        }
        if (register) {
            if (!list.contains(observer)) {
                list.add(observer);
                if (event.equals("online")) {
                    StatusCode now = status;
                    main.post(() -> ((Observer) observer).onEvent(now));
                }
            }
        } else {
            list.remove(observer);
        }
    }

    /** Tells this device's observers of the event, on the main thread. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void fire(String event, final Object value) {
        List<Observer<?>> list = observers.get(event);
        if (list == null || list.isEmpty()) {
            return;
        }
        final List<Observer<?>> copy = new ArrayList<>(list);
        main.post(() -> {
            for (Observer o : copy) {
                o.onEvent(value);
            }
        });
    }

    // ---------------------------------------------------------------- login

    int login(String account, String token) {
        // Any non-empty account and token log in. The NIM server checks the token against the
        // account and rejects a wrong one, but here only an empty account or token fails.
        if (account == null || account.isEmpty() || token == null || token.isEmpty()) {
            setStatus(StatusCode.PWD_ERROR);
            return ResponseCode.RES_PWD_ERROR;
        }
        if (this.account != null && !this.account.equals(account)) {
            logout();
        }
        setStatus(StatusCode.LOGINING);
        this.account = account;
        userOrNew(account);
        box(account);
        setStatus(StatusCode.LOGINED);
        return ResponseCode.RES_SUCCESS;
    }

    void logout() {
        account = null;
        chattingId = MsgService.MSG_CHATTING_ACCOUNT_NONE;
        chattingType = SessionTypeEnum.None;
        setStatus(StatusCode.UNLOGIN);
    }

    private void setStatus(StatusCode status) {
        this.status = status;
        fire("online", status);
    }

    // ---------------------------------------------------------------- messages

    /** Sends a message of the logged-in account. */
    int send(MessageImpl m) {
        if (!online()) {
            m.setStatus(MsgStatusEnum.fail);
            if (account != null) {
                mine().put(m);
                fire("status", m);
            }
            return ResponseCode.RES_UNLOGIN;
        }
        m.setFromAccount(account);
        return deliver(m);
    }

    /**
     * The receive path: another account sends this message through the server, as that account's own
     * device would; the logged-in account's observers hear of it when it is addressed to them.
     */
    public int sendAs(String from, IMMessage message) {
        MessageImpl m = (MessageImpl) message;
        m.setFromAccount(from);
        userOrNew(from);
        return deliver(m);
    }

    /** Another account takes back a message it sent, through the server, as that account's own device would. */
    public void revokeAs(String from, IMMessage message) {
        if (from.equals(message.getFromAccount())) {
            revoke(message);
        }
    }

    /** A custom attachment from its JSON, as the clients' registered parser reads it (for messages an app server sends). */
    public MsgAttachment parse(String json) {
        return parser != null ? parser.parse(json) : null;
    }

    private int deliver(MessageImpl m) {
        String from = m.getFromAccount();
        List<String> receivers = new ArrayList<>();
        int code = ResponseCode.RES_SUCCESS;
        if (m.getSessionType() == SessionTypeEnum.P2P) {
            if (!from.equals(m.getSessionId())) {
                receivers.add(m.getSessionId());
            }
        } else if (m.getSessionType() == SessionTypeEnum.Team) {
            TeamImpl team = teams.get(m.getSessionId());
            if (team == null || team.dismissed) {
                code = ResponseCode.RES_ENONEXIST;
            } else if (team.member(from) == null) {
                code = ResponseCode.RES_TEAM_ENACCESS;
            } else {
                for (TeamMemberImpl member : team.members.values()) {
                    if (member.inTeam && !member.getAccount().equals(from)) {
                        receivers.add(member.getAccount());
                    }
                }
            }
        } else {
            code = ResponseCode.RES_EUNKNOWN;
        }
        upload(m.getAttachment());
        m.setStatus(code == ResponseCode.RES_SUCCESS ? MsgStatusEnum.success : MsgStatusEnum.fail);
        Box sender = box(from);
        sender.put(m);
        RecentContactImpl recent = sender.touch(m, false);
        if (from.equals(account)) {
            fire("status", m);
            fire("recent", new ArrayList<>(Collections.singletonList(recent)));
        }
        if (code != ResponseCode.RES_SUCCESS) {
            return code;
        }
        for (String receiver : receivers) {
            MessageImpl copy = m.copyFor(receiver, received(m));
            Box box = box(receiver);
            box.put(copy);
            boolean mine = receiver.equals(account);
            boolean chatting = mine && copy.getSessionId().equals(chattingId) && copy.getSessionType() == chattingType;
            boolean count = (copy.getConfig() == null || copy.getConfig().enableUnreadCount) && !chatting;
            RecentContactImpl r = box.touch(copy, count);
            if (mine) {
                fire("receive", new ArrayList<>(Collections.singletonList(copy)));
                fire("recent", new ArrayList<>(Collections.singletonList(r)));
            }
        }
        return code;
    }

    /** Files travel by their url; a local file gets a url pointing at it. */
    private void upload(MsgAttachment attachment) {
        if (attachment instanceof FileAttachment) {
            FileAttachment file = (FileAttachment) attachment;
            if (file.getUrl() == null && file.getPath() != null) {
                file.setUrl(Uri.fromFile(new File(file.getPath())).toString());
            }
        }
    }

    /** What the receiver gets: a custom attachment rebuilt by the registered parser, a file attachment from its sent form. */
    private MsgAttachment received(IMMessage m) {
        MsgAttachment a = m.getAttachment();
        if (a == null) {
            return null;
        }
        if (m.getMsgType() == MsgTypeEnum.custom) {
            return parser != null ? parser.parse(a.toJson(true)) : a;
        }
        if (a.getClass() == ImageAttachment.class) {
            return new ImageAttachment(a.toJson(true));
        }
        if (a.getClass() == VideoAttachment.class) {
            return new VideoAttachment(a.toJson(true));
        }
        if (a.getClass() == FileAttachment.class) {
            return new FileAttachment(a.toJson(true));
        }
        return a;
    }

    /** Takes the message out of every store that holds it; the logged-in account hears of it when it received the message. */
    void revoke(IMMessage message) {
        for (Map.Entry<String, Box> e : boxes.entrySet()) {
            final MessageImpl stored = e.getValue().find(message.getUuid());
            if (stored == null) {
                continue;
            }
            e.getValue().messages.remove(stored);
            if (e.getKey().equals(account) && stored.getDirect() == com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum.In) {
                fire("revoke", (com.netease.nimlib.sdk.msg.model.RevokeMsgNotification) () -> stored);
            }
        }
    }

    void removeMessages(Box box, String sessionId, SessionTypeEnum type) {
        Iterator<MessageImpl> it = box.messages.iterator();
        while (it.hasNext()) {
            MessageImpl m = it.next();
            if (m.getSessionType() == type && m.getSessionId().equals(sessionId)) {
                it.remove();
            }
        }
    }

    // ---------------------------------------------------------------- system notices

    void notice(String to, SystemMessage message) {
        message.setMessageId(nextSystemMessageId++);
        message.setTime(System.currentTimeMillis());
        box(to).systemMessages.add(message);
        if (to.equals(account)) {
            fire("system", message);
        }
    }

    // ---------------------------------------------------------------- teams

    String newTeamId() {
        return String.valueOf(nextTeamId++);
    }

    /**
     * Another account asks to join a team: its owner and managers get the application as a system
     * notice, which TeamService.passApply or rejectApply answers.
     */
    public void applyJoinTeam(String account, String teamId, String postscript) {
        TeamImpl team = teams.get(teamId);
        if (team == null || team.dismissed) {
            return;
        }
        userOrNew(account);
        for (TeamMemberImpl member : team.members.values()) {
            if (member.inTeam && member.type != com.netease.nimlib.sdk.team.constant.TeamMemberType.Normal) {
                SystemMessage m = new SystemMessage();
                m.setType(com.netease.nimlib.sdk.msg.constant.SystemMessageType.ApplyJoinTeam);
                m.setFromAccount(account);
                m.setTargetId(teamId);
                m.setContent(postscript);
                notice(member.getAccount(), m);
            }
        }
    }

    /** The messages the server keeps for an account in one of its sessions (what that account's device loads), oldest first. */
    public List<IMMessage> messagesOf(String account, String sessionId, SessionTypeEnum type) {
        return new ArrayList<IMMessage>(box(account).session(sessionId, type));
    }

    /** Friends of both accounts, as the server records them once a request was accepted. */
    public void makeFriends(String a, String b) {
        userOrNew(a);
        userOrNew(b);
        if (!box(a).friends.containsKey(b)) {
            box(a).friends.put(b, new FriendImpl(b));
        }
        if (!box(b).friends.containsKey(a)) {
            box(b).friends.put(a, new FriendImpl(a));
        }
    }

    /** A profile as the server knows it (the app server registers its users here). */
    public void register(String account, String name, String avatar) {
        UserInfoImpl u = userOrNew(account);
        u.name = name;
        u.avatar = avatar;
    }
}
