package com.velsanor.talk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.velsanor.server.AccountEndpoints;
import com.velsanor.server.LocalServers;
import com.selbelia.mpImSdk.Mqtt.NotInitializedExecption;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.velsanor.server.LoginEndpoints;
import com.velsanor.talk.config.AppConfig;
import com.velsanor.talk.ui.member.activity.LoginRegisterActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.Md5Util;
import com.velsanor.talk.utils.PreferenceUtils;

import java.io.IOException;
import java.io.Serializable;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Shared by the tests: starts the local stand-in servers and gives the app a logged-in user, the way
 * the app's own password login leaves it.
 */
public final class AppTestSupport {
    /** Login password of the users made by {@link #loggedIn(String)}. */
    public static final String PASSWORD = "abc12345";
    /** This device's id, as the app keeps it after the privacy consent. */
    public static final String DEVICE = "robolectric-device";

    private AppTestSupport() {
    }

    public static void startServers() {
        try {
            LocalServers.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Makes phone a registered user (password {@link #PASSWORD}, this device known) and logs the app
     * in as that user through AccountApi.loginWithPassword, so the session is saved as after a login.
     */
    public static void loggedIn(String phone) {
        startServers();
        try {
            ChatManager.Instance().disconnect(); // the chat session of an earlier login ends, as at logout
        } catch (NotInitializedExecption notStartedYet) {
            // no earlier session
        }
        Context app = RuntimeEnvironment.getApplication();
        PreferenceUtils.put(app, "android_imei_oaid", DEVICE);
        LoginEndpoints.seedUser(phone, Md5Util.md5String(PASSWORD), DEVICE);
        String result = login(phone);
        if (!"ok".equals(result)) {
            throw new IllegalStateException("login failed: " + result);
        }
    }

    /** The password login of phone with {@link #PASSWORD} through AccountApi: "ok", or the code it fails with. */
    public static String login(String phone) {
        AtomicReference<String> result = new AtomicReference<>();
        AccountApi.loginWithPassword(RuntimeEnvironment.getApplication(), phone, PASSWORD, new AccountApi.ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                result.set("ok");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                result.set(errorCode);
            }
        });
        waitFor(() -> result.get() != null);
        return result.get();
    }

    /** Signs phone up (named as its number) the way the registration screens do: SMS code sent, checked, account made. */
    public static void register(Context context, String phone, String password) {
        AppTestSupport.<Void>call(cb -> AccountApi.sendSmsCode(context, phone, "0", "", cb));
        String code = AccountEndpoints.lastSmsCode(phone);
        String msgid = call(cb -> AccountApi.verifySmsCode(context, phone, code, 0, cb));
        AppTestSupport.<Void>call(cb -> AccountApi.register(context, phone, code, password, phone, msgid, "", cb));
    }

    /** Sets the chat SDK up as the start screen does (LoginRegisterActivity's ChatManager.init). */
    public static void initChat() {
        ChatManager.init(RuntimeEnvironment.getApplication(), AppConfig.chatSocketUrlCopy, AppConfig.chatWebUrlCopy,
                AppConfig.chatOssEndpointCopy, AppConfig.chatAppIdCopy, "chengxim", AppConfig.chatAesKeyCopy);
    }

    /** Starts the app from its launcher: the login screen, built and shown. */
    public static LoginRegisterActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, LoginRegisterActivity.class.getName());
        return Robolectric.buildActivity(LoginRegisterActivity.class, intent).setup().get();
    }

    /**
     * Runs the main looper (and lets the HTTP threads answer) until cond holds, 10 s at most.
     */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the local servers answer on other threads). */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("waited for " + what, condition.getAsBoolean());
    }

    /** A normal team named name, made in the chat kit by the logged-in account with the members; returns its id. */
    public static String team(String name, String... members) {
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, name);
        String[] tid = new String[1];
        NIMClient.getService(TeamService.class).createTeam(fields, TeamTypeEnum.Normal, "", Arrays.asList(members))
                .setCallback(new RequestCallbackWrapper<CreateTeamResult>() {
                    @Override
                    public void onResult(int code, CreateTeamResult result, Throwable exception) {
                        tid[0] = result.getTeam().getId();
                    }
                });
        await("team", () -> tid[0] != null);
        return tid[0];
    }

    /** A tap on a list's row, as the lists' touch listeners (BaseQuickAdapter's OnItemClickListener) see it. */
    public static void tapRow(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs a call and waits for its success; returns its value. */
    public static <T> T call(Consumer<AccountApi.ResultCallback<T>> request) {
        Object[][] outcome = new Object[1][];
        request.accept(new AccountApi.ResultCallback<T>() {
            @Override
            public void onSuccess(T t) {
                outcome[0] = new Object[]{true, t, null};
            }

            @Override
            public void onFailed(String code, String msg) {
                outcome[0] = new Object[]{false, code, msg};
            }
        });
        await("an answer", () -> outcome[0] != null);
        assertTrue("failed: " + outcome[0][1] + " " + outcome[0][2], (Boolean) outcome[0][0]);
        @SuppressWarnings("unchecked") T value = (T) outcome[0][1];
        return value;
    }
}
