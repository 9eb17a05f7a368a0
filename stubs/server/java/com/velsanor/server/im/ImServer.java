package com.velsanor.server.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.velsanor.server.Accounts;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.mqtt.MqttConnAckMessage;
import io.netty.handler.codec.mqtt.MqttConnectMessage;
import io.netty.handler.codec.mqtt.MqttConnectReturnCode;
import io.netty.handler.codec.mqtt.MqttDecoder;
import io.netty.handler.codec.mqtt.MqttEncoder;
import io.netty.handler.codec.mqtt.MqttFixedHeader;
import io.netty.handler.codec.mqtt.MqttMessage;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttMessageFactory;
import io.netty.handler.codec.mqtt.MqttMessageIdVariableHeader;
import io.netty.handler.codec.mqtt.MqttMessageType;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttQoS;
import io.netty.handler.codec.mqtt.MqttSubAckPayload;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the IM server of the chat SDK (com.selbelia.mpImSdk): an MQTT server built on Netty's
 * MQTT codec, plus the SDK's REST API (ImRestApi) and a local object store in place of the cloud one,
 * all on this machine with state in memory.
 * <p>
 * The SDK never subscribes: the topic of each PUBLISH is a command code (MqttConstant). The server
 * answers a request on the same topic, as "json|code|success", on the connection that asked, and
 * pushes new messages (MR) to every connection of the users they concern. A user's new connection logs the
 * user's earlier ones out (ROFL).
 */
public final class ImServer {

    /** MQTT port; the app's chat socket setting points at 127.0.0.1 and this port by default. */
    public static final int MQTT_PORT = Integer.getInteger("local.mqtt.port", 18830);
    /** Key prefix the SDK is started with (ChatManager.init's tokenSecretPrefix). */
    static final String TOKEN_SECRET_PREFIX = "chengxim";
    /** Secret of the REST API's AES envelope (the app's chat AES key setting). */
    static final String API_PARAM_SECRET = System.getProperty("local.im.secret", "im-api-param-key");

    static final ImState STATE = new ImState();
    private static final Map<String, List<Channel>> CONNECTIONS = new ConcurrentHashMap<>();
    /** Per user: the commands kept for the user's next connection (topic, payload). */
    private static final Map<String, List<String[]>> KEPT = new ConcurrentHashMap<>();
    private static EventLoopGroup boss;
    private static EventLoopGroup workers;

    private ImServer() {
    }

    /** Starts the MQTT server once and puts the IM REST API and the object store on the given HTTP server. */
    public static synchronized void start(HttpServer http) {
        ImRestApi.register(http, STATE);
        // the login of the app's backend hands out this server's connectInfo as the user's IM token
        Accounts.imTokenIssuer = user -> {
            // the extension the app sends ("ex": gender, area) is the IM user's extra, which the profile shows
            STATE.user(user.accid, null, null, null).extra = user.extra.getOrDefault("ex", "");
            return issueConnectInfo(user.accid, user.name, user.icon, user.phone);
        };
        if (boss != null) {
            return;
        }
        boss = new NioEventLoopGroup(1);
        workers = new NioEventLoopGroup(2);
        ServerBootstrap bootstrap = new ServerBootstrap().group(boss, workers)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new MqttDecoder(), MqttEncoder.INSTANCE, new Connection());
                    }
                });
        try {
            bootstrap.bind(new InetSocketAddress("127.0.0.1", MQTT_PORT)).sync();
        } catch (Exception alreadyRunning) {
            boss.shutdownGracefully();
            workers.shutdownGracefully();
            boss = null;
        }
    }

    /**
     * Makes (or finds) the IM account of an app user and returns the connectInfo that ChatManager.connect
     * takes: Base64 of "AES(password|userId|clientId, prefix+suffix)|suffix". The same string is the
     * imtoken of the REST API.
     */
    public static String issueConnectInfo(String userId, String displayName, String avatar, String mobile) {
        ImState.User user = STATE.user(userId, displayName, avatar, mobile);
        if (user.connectInfo == null) {
            String suffix = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
            String clientId = "im-" + userId + "-" + suffix;
            String credentials = user.password + "|" + userId + "|" + clientId;
            String encrypted = encrypt(credentials, TOKEN_SECRET_PREFIX + suffix);
            user.connectInfo = Base64.getEncoder().encodeToString((encrypted + "|" + suffix).getBytes(StandardCharsets.UTF_8));
            STATE.byToken.put(user.connectInfo, user);
        }
        return user.connectInfo;
    }

    /** Upload credentials for the object store, for the app backend's upload-token calls. */
    public static JsonObject issueUploadToken(String userId) {
        return ImRestApi.uploadToken(userId);
    }

    /** Makes two users friends of each other (as an accepted friend request does). */
    public static void addFriends(String userA, String userB) {
        STATE.befriend(userA, userB);
    }

    /**
     * A text that a user sends to another through this server, as the user's own client would publish
     * it (for a user who is not on this device).
     */
    public static void sendText(String fromUserId, String toUserId, String text) {
        ImState.User from = STATE.users.get(fromUserId);
        if (from == null) {
            throw new IllegalArgumentException("unknown user " + fromUserId);
        }
        JsonObject conv = new JsonObject();
        conv.addProperty("type", 0);
        conv.addProperty("target", toUserId);
        conv.addProperty("line", 1);
        JsonObject payload = new JsonObject();
        payload.addProperty("type", 1);
        payload.addProperty("content", text);
        payload.addProperty("seq", System.nanoTime());
        JsonObject message = new JsonObject();
        message.addProperty("sender", fromUserId);
        message.add("conv", conv);
        message.add("payload", payload);
        STATE.handle(from, null, "MS", message.toString());
    }

    static String encrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("bad cipher text", e);
        }
    }

    /** Whether a user has a connection open to this server. */
    public static boolean isConnected(String userId) {
        List<Channel> channels = CONNECTIONS.get(userId);
        return channels != null && !channels.isEmpty();
    }

    /** Sends one command to every connection of a user; false when the user is not connected. */
    static boolean push(String userId, String topic, String payload) {
        List<Channel> channels = CONNECTIONS.get(userId);
        boolean sent = false;
        if (channels != null) {
            for (Channel channel : channels) {
                if (channel.isActive()) {
                    send(channel, topic, payload);
                    sent = true;
                }
            }
        }
        return sent;
    }

    /** Sends one command to every connection of a user, or keeps it for the user's next connection. */
    static void pushOrKeep(String userId, String topic, String payload) {
        if (!push(userId, topic, payload)) {
            KEPT.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(new String[]{topic, payload});
        }
    }

    private static void send(Channel channel, String topic, String payload) {
        MqttPublishMessage message = MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_MOST_ONCE)
                .retained(false).payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8)).build();
        channel.writeAndFlush(message);
    }

    static String ok(JsonElement json) {
        return json + "|200|success";
    }

    /** One client connection: checks the credentials, then carries out the commands it publishes. */
    private static final class Connection extends SimpleChannelInboundHandler<MqttMessage> {
        private ImState.User user;
        private String device;

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, MqttMessage msg) {
            if (msg.decoderResult().isFailure()) {
                ctx.close();
                return;
            }
            switch (msg.fixedHeader().messageType()) {
                case CONNECT:
                    connect(ctx, (MqttConnectMessage) msg);
                    break;
                case PUBLISH:
                    MqttPublishMessage publish = (MqttPublishMessage) msg;
                    // Only QoS 1 publishes are acknowledged. A QoS 2 publish gets no PUBREC in
                    // this stub, although an MQTT server would send one.
                    if (publish.fixedHeader().qosLevel() == MqttQoS.AT_LEAST_ONCE) {
                        ctx.writeAndFlush(MqttMessageFactory.newMessage(new MqttFixedHeader(MqttMessageType.PUBACK, false, MqttQoS.AT_MOST_ONCE, false, 0),
                                MqttMessageIdVariableHeader.from(publish.variableHeader().packetId()), null));
                    }
                    if (user != null) {
                        String topic = publish.variableHeader().topicName();
                        String body = publish.payload().toString(StandardCharsets.UTF_8);
                        String reply = STATE.handle(user, device, topic, body);
                        if (reply != null) {
                            send(ctx.channel(), topic, reply);
                        }
                    }
                    break;
                case SUBSCRIBE:
                    // In this stub the subscription gets a single granted QoS 0 code and nothing
                    // is recorded. An MQTT broker would return one code per requested topic filter
                    // and then forward matching publishes. Here, only push and the direct replies
                    // ever reach a client.
                    int packetId = ((MqttMessageIdVariableHeader) msg.variableHeader()).messageId();
                    ctx.writeAndFlush(MqttMessageFactory.newMessage(new MqttFixedHeader(MqttMessageType.SUBACK, false, MqttQoS.AT_MOST_ONCE, false, 0),
                            MqttMessageIdVariableHeader.from(packetId), new MqttSubAckPayload(0)));
                    break;
                case PINGREQ:
                    ctx.writeAndFlush(new MqttMessage(new MqttFixedHeader(MqttMessageType.PINGRESP, false, MqttQoS.AT_MOST_ONCE, false, 0)));
                    break;
                case DISCONNECT:
                    ctx.close();
                    break;
                default:
                    break;
            }
        }

        private void connect(ChannelHandlerContext ctx, MqttConnectMessage msg) {
            String userName = msg.payload().userName();
            byte[] password = msg.payload().passwordInBytes();
            ImState.User candidate = userName == null ? null : STATE.users.get(userName);
            boolean accepted = candidate != null && password != null
                    && candidate.password.equals(new String(password, StandardCharsets.UTF_8));
            MqttConnAckMessage ack = MqttMessageBuilders.connAck()
                    .returnCode(accepted ? MqttConnectReturnCode.CONNECTION_ACCEPTED : MqttConnectReturnCode.CONNECTION_REFUSED_BAD_USER_NAME_OR_PASSWORD)
                    .sessionPresent(false).build();
            ctx.writeAndFlush(ack);
            if (!accepted) {
                ctx.close();
                return;
            }
            user = candidate;
            // the account was already connected on another device: that device is logged out (ROFL, kick_type 0)
            JsonObject kick = new JsonObject();
            kick.addProperty("kick_type", 0);
            kick.addProperty("reason", "账号已在另一台设备上登录，本机已下线");
            push(user.id, "ROFL", ok(kick));
            device = msg.payload().clientIdentifier();
            CONNECTIONS.computeIfAbsent(user.id, k -> new CopyOnWriteArrayList<>()).add(ctx.channel());
            // what was kept while the user was not connected (a friend made, the waiting requests' count) reaches this connection
            List<String[]> kept = KEPT.remove(user.id);
            if (kept != null) {
                for (String[] command : kept) {
                    send(ctx.channel(), command[0], command[1]);
                }
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            if (user != null) {
                List<Channel> channels = CONNECTIONS.get(user.id);
                if (channels != null) {
                    channels.remove(ctx.channel());
                }
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }

    static JsonObject parse(String json) {
        JsonElement element = new JsonParser().parse(json);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) {
            array.add(item);
        }
        return array;
    }

    static List<String> strings(JsonElement element) {
        List<String> list = new ArrayList<>();
        if (element != null && element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(item.getAsString());
            }
        }
        return list;
    }
}
