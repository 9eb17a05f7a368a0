/*
 * Runs the chat list screen: it swaps a ChatListFragment into its layout, shows a bar when the
 * account is also online on another client, shows an optional push-reminder hint, and shows a
 * horizontal strip of game and content entries. NIM auth observers are registered in initView and
 * unregistered in onDestroy. A status that will not auto-login leads to kickOut, which clears the
 * login state and returns to the login screen. The strip is filled first from a JSON cache in
 * preferences, parsed on a background thread and applied on the main looper. A network request
 * then rewrites or removes that cache, and both paths share one item list with the adapter.
 */
package com.velsanor.talk.ui.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.ad.VideoContentActivity;
import com.velsanor.talk.base.BaseFragment;
import com.velsanor.talk.ui.account.logout.AppLogoutHelper;
import com.velsanor.talk.ui.main.activity.ScanQRCodeLoginActivity;
import com.velsanor.talk.ui.main.dapter.HomeGameListAdapter;
import com.velsanor.talk.ui.member.activity.LoginActivity;
import com.velsanor.talk.ui.member.bean.GameBean;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.nim.ChatListFragment;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.nim.ServerConfig;
import com.velsanor.talk.ui.x5.X5WebViewActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.session.activity.TribeListActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.ClientType;
import com.netease.nimlib.sdk.auth.OnlineClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SessionFragment extends BaseFragment {
    /**
     * Built in initGameView only after the touch listener that uses it is added, so the listener
     * null-checks it.
     */
    private GestureDetector mGestureDetector;
    private View multiportBar;
    /**
     * Last list delivered by clientsObserver, handed to ScanQRCodeLoginActivity when the bar is
     * tapped; it stays null until the first event arrives.
     */
    private List<OnlineClient> onlineClients;
    private CollapsingToolbarLayout collapsing_toolbar;
    private RecyclerView mRecyclerView_home_game_list;
    /**
     * Created on first use by getmGson, which is called from both background threads and the main
     * thread.
     */
    private Gson mGson;
    private RelativeLayout rel_push_hint;
    private TextView txt_push_hint;
    private ImageView btn_push_close;
    private AppBarLayout lin_game;

    /**
     * 踢出用户提示
     */

    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            if (code.wontAutoLogin()) {
                kickOut(code);
            }
        }
    };

    /**
     * The list is stored before the empty check, so a later tap on the bar passes the current
     * list, even an empty one.
     */
    Observer<List<OnlineClient>> clientsObserver = new Observer<List<OnlineClient>>() {
        @Override
        public void onEvent(List<OnlineClient> onlineClients) {
            SessionFragment.this.onlineClients = onlineClients;
            // Null and empty lists are treated the same: the bar is hidden and the label is left
            // unchanged.
            if (onlineClients == null || onlineClients.size() == 0) {
                multiportBar.setVisibility(View.GONE);
                return;
            }
            multiportBar.setVisibility(View.VISIBLE);
            TextView textView = multiportBar.findViewById(R.id.multiport_desc_label);

            // Only the first client decides the label; for example, a Windows entry gives the
            // multiport_logging text followed by computer_version.
            int clientType = onlineClients.get(0).getClientType();
            switch (clientType) {
                case ClientType.Windows:
                case ClientType.MAC:
                    textView.setText(getString(R.string.multiport_logging) + getString(R.string.computer_version));
                    break;
                case ClientType.iOS:
                case ClientType.Android:
                    textView.setText(getString(R.string.multiport_logging) + getString(R.string.mobile_version));
                    break;
                case ClientType.Web:
                    textView.setText(getString(R.string.multiport_logging) + getString(R.string.web_version));
                    break;
                // Any other client type hides the bar even though the list is not empty.
                default:
                    multiportBar.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private void initGameView() {
        lin_game =  rootView.findViewById(R.id.lin_game);
        collapsing_toolbar =  rootView.findViewById(R.id.collapsing_toolbar);
        mRecyclerView_home_game_list =  rootView.findViewById(R.id.mRecyclerView_home_game_list);
        // One list shared by the adapter, the click handler, the cache loader and the network
        // callback; it is final so the anonymous classes can capture it.
        final List<GameBean.ResultData.DataItem> items = new ArrayList<>();
        HomeGameListAdapter gameAdapter = new HomeGameListAdapter(R.layout.item_activity_game_list_content, items);
        mRecyclerView_home_game_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView_home_game_list.setHasFixedSize(true);
        mRecyclerView_home_game_list.setNestedScrollingEnabled(true);
        mRecyclerView_home_game_list.setAdapter(gameAdapter);
        // Every touch is passed to the gesture detector, and false is returned so the RecyclerView
        // still handles the touch itself.
        mRecyclerView_home_game_list.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (mGestureDetector != null) {
                    mGestureDetector.onTouchEvent(e);
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        mGestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mRecyclerView_home_game_list != null) {
                    // Passes the detector's measured velocities straight to the list, cast from
                    // float to int.
                    mRecyclerView_home_game_list.fling((int) velocityX, (int) velocityY);
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
        gameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Type 6 logs a short_video event and opens the video screen, type 9 opens the
                // tribe list, and any other type opens its Android URL in the web view if that URL
                // is not empty.
                if (items.get(position).getType() == 6) {
                    AccountApi.logEvent(getActivity(), "short_video", new AccountApi.ResultCallback<String>() {
                        @Override
                        public void onSuccess(String param) {

                        }

                        @Override
                        public void onFailed(String errorCode, String errorMsg) {

                        }
                    });
                    Intent intent = new Intent(getActivity(), VideoContentActivity.class);
                    startActivity(intent);
                } else if (items.get(position).getType() == 9) {
                    TribeListActivity.start(getActivity());
                } else {
                    GameBean.ResultData.DataItem item = items.get(position);
                    if (item != null && !TextUtils.isEmpty(item.getAndroid_url())) {
                        Intent intent = new Intent(getActivity(), X5WebViewActivity.class);
                        intent.putExtra("url", item.getAndroid_url());
                        // full_screen is true only when isfull is exactly "0"; a null or any other
                        // value gives false.
                        intent.putExtra("full_screen", TextUtils.equals("0", item.getIsfull()));
                        startActivity(intent);
                    }
                }
            }
        });
        // The cached JSON is read and parsed off the main thread, and the result is posted to the
        // main looper because the list and views may only be touched there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String cache = AppPreferences.getExString("HomeGameResponseCache");
                final GameBean cacheResponse = !TextUtils.isEmpty(cache) ? getmGson().fromJson(cache, GameBean.class) : null;
                new Handler(BaseApplication.getAppContext().getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a cached response with a non-empty data list replaces the items and
                        // shows the strip; a missing, unparsable-to-null or empty cache hides the
                        // strip.
                        if (null != cacheResponse && null != cacheResponse.getResultData() && null != cacheResponse.getResultData().getDataList() && !cacheResponse.getResultData().getDataList().isEmpty()) {
                            items.clear();
                            items.addAll(cacheResponse.getResultData().getDataList());
                            gameAdapter.notifyDataSetChanged();
                            if (null != lin_game) {
                                lin_game.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (null != lin_game) {
                                lin_game.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        }).start();
        // Runs alongside the cache loader, and both write to the same items list.
        AccountApi.getGameInfo("1", new AccountApi.ResultCallback<GameBean>() {
            @Override
            public void onSuccess(final GameBean response) {
                // The list is cleared before the response is checked, so an empty or null response
                // leaves the strip with no entries.
                items.clear();
                if (null != response && null != response.getResultData() && null != response.getResultData().getDataList() && !response.getResultData().getDataList().isEmpty()) {
                    // The full response is stored as JSON on a background thread, so the next
                    // start can show it before the network replies.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AppPreferences.setExString("HomeGameResponseCache", getmGson().toJson(response));
                        }
                    }).start();
                    items.addAll(response.getResultData().getDataList());
                    if (null != lin_game) {
                        lin_game.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (null != lin_game) {
                        lin_game.setVisibility(View.GONE);
                    }
                    // An empty response also deletes the cache, so the next start hides the strip
                    // until fresh data arrives.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AppPreferences.removeEx("HomeGameResponseCache");
                        }
                    }).start();
                }
                // Called in both branches, because the list was cleared either way.
                gameAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                // On failure the items and the cache are left as they were, and only a toast with
                // the message and the code is shown.
                ToastUtils.showShort(errorMsg + ":" + errorCode);
            }
        });
    }

    /**
     * Called only while the stored push hint state is not "1"; the close button sets it to "1", so
     * the hint stays hidden on later visits.
     */
    private void initPushHintView() {
        rel_push_hint =  rootView.findViewById(R.id.rel_push_hint);
        txt_push_hint =  rootView.findViewById(R.id.txt_push_hint);
        btn_push_close =  rootView.findViewById(R.id.btn_push_close);
        rel_push_hint.setVisibility(View.VISIBLE);
        txt_push_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), X5WebViewActivity.class);
                intent.putExtra("title", "如何设置消息提醒？");
                // The help page address is built from the configured web base URL plus a fixed
                // path.
                intent.putExtra("url", ServerConfig.WEB_BASE_URL + "views/remind/remind-all.html");
                startActivity(intent);
            }
        });
        btn_push_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPreferences.setPushHintState("1");
                if (rel_push_hint != null) {
                    rel_push_hint.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 被踢出、异常断开连接提示
     */
    private void kickOut(StatusCode code) {
        // A password error shows a toast, while every other status is only logged; both cases then
        // log out.
        if (code == StatusCode.PWD_ERROR) {
            LogUtil.e("Auth", "user password error");
            ToastUtils.showShort(getString(R.string.login_failed));
        } else {
            LogUtil.i("Auth", "Kicked!");
        }
        onLogout();
    }

    /**
     * 注销
     */
    private void onLogout() {
        // Clears the helper's state and marks the user as logged out, then finishes every tracked
        // activity before starting the login screen.
        AppLogoutHelper.clear();
        AppPreferences.setLoginState(false);
        com.velsanor.common.baseapp.AppManager.getInstance().finishAllActivity();

        LoginActivity.startAction(getActivity(), true);
        getActivity().finish();
    }

    private void registerObservers(boolean register) {
        // One flag drives both calls: true registers both observers and false unregisters them, so
        // the calls must stay paired.
        NIMClient.getService(AuthServiceObserver.class).observeOtherClients(clientsObserver, register);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, register);
    }

    public Gson getmGson() {
        if (mGson == null) mGson = new Gson();
        return mGson;
    }

    @Override
    protected void initView() {
        multiportBar =  rootView.findViewById(R.id.multiport_notify_bar);
        multiportBar.setVisibility(View.GONE);
        multiportBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean(ScanQRCodeLoginActivity.LOGIN_ENABLE, true);
                bundle.putSerializable(ScanQRCodeLoginActivity.ONLINE_CLIENTS, (Serializable) onlineClients);
                startActivity(ScanQRCodeLoginActivity.class, bundle);
            }
        });
        if (!TextUtils.equals(AppPreferences.getPushHintState(),"1")) {
            initPushHintView();
        }
        // Uses the activity's fragment manager to place the chat list into lin_parent;
        // commitAllowingStateLoss allows the commit after state is saved, at the cost of possibly
        // losing it on restore.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.lin_parent, new ChatListFragment());
        fragmentTransaction.commitAllowingStateLoss();
        // Observers are registered after multiportBar is set up, because clientsObserver changes
        // that view.
        registerObservers(true);
        initGameView();
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in initView so the SDK no longer calls back into a
        // destroyed fragment.
        registerObservers(false);
        super.onDestroy();
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_session;
    }
}
