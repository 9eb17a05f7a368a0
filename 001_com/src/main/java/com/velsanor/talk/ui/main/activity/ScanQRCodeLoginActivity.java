package com.velsanor.talk.ui.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.ClientType;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.widget.MyToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's other logged-in clients (the session tab's bar opens it with "ONLINE_CLIENTS"):
 * which kind of client is logged in, and, when "LOGIN_ENABLE" is set, a button that logs them out.
 */
public class ScanQRCodeLoginActivity extends BaseActivity {

    public static final String LOGIN_ENABLE = "LOGIN_ENABLE";
    public static final String ONLINE_CLIENTS = "ONLINE_CLIENTS";

    private final List<OnlineClient> clients = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_qrcode_login;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initView() {
        setToolBar((MyToolbar) findViewById(R.id.mToolbar), new ToolBarOptions());
        Bundle extras = getIntent().getExtras();
        // Without extras the logout button stays hidden.
        boolean loginEnable = extras != null && extras.getBoolean(LOGIN_ENABLE, false);
        // The instanceof check means a missing or wrongly typed extra leaves the list empty, and
        // the screen then closes.
        if (extras != null && extras.getSerializable(ONLINE_CLIENTS) instanceof List) {
            clients.addAll((List<OnlineClient>) extras.getSerializable(ONLINE_CLIENTS));
        }
        if (clients.isEmpty()) {
            finish();
            return;
        }
        TextView label = findViewById(R.id.txt_login_client);
        // The label names only the first client's kind.
        label.setText(getString(R.string.scan_login_logged_in, clientName(clients.get(0).getClientType())));
        Button logout = findViewById(R.id.btn_logout_client);
        logout.setVisibility(loginEnable ? View.VISIBLE : View.GONE);
        logout.setOnClickListener(v -> {
            // Disabled while logging out so a second tap cannot start a second chain. A refusal
            // enables it again.
            logout.setEnabled(false);
            kickNext(0);
        });
    }

    /** Logs the clients out one after the other; closes once all are out, stops at the first refusal. */
    private void kickNext(final int index) {
        if (index >= clients.size()) {
            finish();
            return;
        }
        // The next request starts only from the previous one's callback: one at a time, in list
        // order.
        NIMClient.getService(AuthService.class).kickOtherClient(clients.get(index)).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                if (code == ResponseCode.RES_SUCCESS) {
                    kickNext(index + 1);
                } else {
                    ToastUtils.showShort(getString(R.string.scan_login_logout_failed));
                    findViewById(R.id.btn_logout_client).setEnabled(true);
                }
            }
        });
    }

    private String clientName(int clientType) {
        switch (clientType) {
            case ClientType.Windows:
            case ClientType.MAC:
                return getString(R.string.computer_version);
            case ClientType.Web:
                return getString(R.string.web_version);
            // Every other client type counts as the mobile version.
            default:
                return getString(R.string.mobile_version);
        }
    }
}
