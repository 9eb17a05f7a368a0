/*
 * Shows the chat conversation list with its unread count, a horizontal strip of game entries and a
 * push-reminder banner the user can close. initView wires the adapter, registers the fragment with
 * ChatManager for received, recalled and offline-synced messages, and opens the chat connection if
 * needed. It then loads the game strip and starts observing the view model, whose list and unread
 * LiveData drive the adapter, the empty state and MainActivity's badge. Each message event ends in
 * reloadConversationList, with received messages throttled to one reload per two seconds.
 * MainActivity supplies floating-window controls, which are shown or hidden each time the fragment
 * becomes visible.
 */
package com.velsanor.talk.ui.cxim.conversation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsanor.common.baseapp.AppManager;
import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseFragment;
import com.velsanor.talk.ui.cxim.adapter.ConvListAdapter;
import com.velsanor.talk.ui.cxim.viewmodel.ConversationListViewModel;
import com.velsanor.talk.ui.cxim.viewmodel.ConversationListViewModelFactory;
import com.velsanor.talk.ui.main.activity.MainActivity;
import com.velsanor.talk.ui.main.dapter.HomeGameListAdapter;
import com.velsanor.talk.ui.member.bean.GameBean;
import com.velsanor.talk.ui.personal.model.CheckForUpdateResponse;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.ApiUrls;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.x5.X5WebViewActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.selbelia.mpImSdk.DataBase.Entities.ConversationListBean;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.OffLineMsgSyncListener;
import com.selbelia.mpImSdk.Remote.OnRecallMessageListener;
import com.selbelia.mpImSdk.Remote.OnReceiveMessageListener;
import com.netease.nim.uikit.session.activity.TribeListActivity;
import com.petterp.floatingx.listener.control.IFxScopeControl;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends BaseFragment implements OnRecallMessageListener, OnReceiveMessageListener, OffLineMsgSyncListener {

    /**
     * This is created in initView, or on demand in startOBConvList. Message callbacks are
     * registered before it exists, so they null-check it.
     */
    public ConversationListViewModel demoConversationListViewModel;
    @BindView(R.id.recyclerView_conversation)
    RecyclerView recyclerView_conversation;
    @BindView(R.id.layout_noData)
    RelativeLayout layout_noData;
    @BindView(R.id.lin_game)
    AppBarLayout lin_game;
    private GestureDetector mGestureDetector;
    ConvListAdapter mConvListAdapter;

    @BindView(R.id.mRecyclerView_home_game_list)
    RecyclerView mRecyclerView_home_game_list;
    @BindView(R.id.rel_push_hint)
    RelativeLayout rel_push_hint;
    @BindView(R.id.btn_push_close)
    ImageView btn_push_close;
    @BindView(R.id.txt_push_hint)
    TextView txt_push_hint;
    @BindView(R.id.multiport_notify_bar)
    LinearLayout multiportBar;
    /**
     * This is set at the end of startOBConvList. Until then onResume skips reloading, because the
     * view model and its observers are not ready.
     */
    boolean isPrepared = false;
    /**
     * This backing list is handed to the view model factory; the fragment itself never reads or
     * writes it.
     */
    List<ConversationListBean> data = new ArrayList<>();
    @BindView(R.id.message_list_empty_hint)
    TextView message_list_empty_hint;
    private Gson mGson;
    private long reloadTime = 0;//会话刷新时间
    private long totalTime = 2 * 1000;//两秒内最多刷新一次会话列表

    /**
     * The handler is bound to the looper of the thread that constructs the fragment. It runs the
     * deferred reload and the delayed floating-window check.
     */
    Handler handler =new Handler();


    /**
     * 根据页面配置显示或隐藏悬浮窗
     */
    private void controlFloatingView() {
        // The list stays empty unless the host is MainActivity, and in that case the method does
        // nothing.
        List<CheckForUpdateResponse.ResultDataEntity.FloatingControlBean> controlList = new ArrayList<>();
        if (getActivity() instanceof MainActivity) {
            controlList = ((MainActivity) getActivity()).getControlList();
        }
        if (!controlList.isEmpty()) {
            int mSize = controlList.size();
            for (int counter = 0; counter < mSize; counter++) {
                IFxScopeControl iControl = controlList.get(counter).getiFxScopeControl();
                List<String> pages = controlList.get(counter).getPages();
                if (pages.size() != 0) {
                    int mPageSize = pages.size();
                    // Pages are scanned in order. hide is called for each page that is not
                    // "message", until a "message" page calls show and stops the scan. Example:
                    // pages [home, mine, message] give hide, hide, show, so the control ends
                    // shown. With no "message" entry the control ends hidden, and an empty page
                    // list leaves it untouched.
                    for (int position = 0; position < mPageSize; position++) {
                        if (pages.get(position).equals("message")) {
                            String tag = "show" + counter;
                            iControl.show();
                            break;
                        } else {
                            String tag = "hide" + counter;
                            iControl.hide();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void OnReceiveMessage(List<QueryMessageBean> msglist, String dialogueId) {
        // Events are ignored while no MainActivity is alive; this check also stops a deferred
        // reload once the main screen is gone.
        if (!AppManager.getInstance().hasActivity(MainActivity.class)) {
            return;
        }
        long curTime = System.currentTimeMillis();
        // Example: with reloadTime 10000, a message at 11500 is skipped (1500 ≤ 2000), one at
        // 12001 reloads. Skipped messages lead to one reload when the window ends.
        if (curTime - reloadTime > totalTime) {
            reloadTime = curTime;
            if (demoConversationListViewModel != null) {
                demoConversationListViewModel.reloadConversationList();
            }
        } else {
            handler.removeCallbacks(reloadAfterWindow);
            // The delay lands just past the two-second window. With reloadTime 10000 and curTime
            // 11500 the delay is 2000 - 1500 + 1 = 501 ms, so the rerun at 12001 passes the check.
            // Removing the earlier callback first keeps a burst of messages to a single pending
            // rerun.
            handler.postDelayed(reloadAfterWindow, totalTime - (curTime - reloadTime) + 1);
        }
    }

    /**
     * Reruns the throttle check with null arguments. OnReceiveMessage never reads its parameters,
     * so only the timing matters.
     */
    private final Runnable reloadAfterWindow = () -> OnReceiveMessage(null, null);

    private void initGameView() {
        final List<GameBean.ResultData.DataItem> games = new ArrayList<>();
        // A one-element array lets the anonymous callbacks share a mutable flag. Once the network
        // answer has arrived, a cached copy that is posted later must not overwrite it.
        final boolean[] answered = new boolean[1];
        final HomeGameListAdapter adapter = new HomeGameListAdapter(
                R.layout.item_activity_game_list_content,
                games);
        mRecyclerView_home_game_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView_home_game_list.setHasFixedSize(true);
        mRecyclerView_home_game_list.setNestedScrollingEnabled(true);
        mRecyclerView_home_game_list.setAdapter(adapter);
        mRecyclerView_home_game_list.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // The detector is null-checked because it is assigned only after this listener is
                // added. Returning false leaves the list's own scrolling in place; the detector
                // only watches the events.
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
                    // A detected fling is replayed on the list with the gesture's velocity, cast
                    // to int.
                    mRecyclerView_home_game_list.fling((int) velocityX, (int) velocityY);
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Entries of type 9 open the tribe list instead of a web page. Other entries need
                // a non-empty Android url to open anything.
                if (games.get(position).getType()==9){
                    TribeListActivity.start(getActivity());
                    return;
                }
                GameBean.ResultData.DataItem item = games.get(position);
                if (item != null && !TextUtils.isEmpty(item.getAndroid_url())) {
                    Intent web = new Intent(getActivity(), X5WebViewActivity.class);
                    web.putExtra("url", item.getAndroid_url());
                    // full_screen is true only when isfull is exactly "0".
                    web.putExtra("full_screen", TextUtils.equals("0",item.getIsfull()));
                    startActivity(web);
                }
            }
        });


        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cached JSON is read and parsed off the main thread. The result is applied on
                // the main looper, so the adapter and views are touched only there.
                final String cahceBuf = AppPreferences.getExString("HomeGameResponseCache");
                final GameBean json = !TextUtils.isEmpty(cahceBuf)
                        ? getmGson().fromJson(cahceBuf, GameBean.class) : null;
                new Handler(BaseApplication.getAppContext().getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The cached copy is skipped if the network answer came first. A cache
                        // with no items hides the strip.
                        if (answered[0]) return;
                        if (json != null && json.getResultData() != null && json.getResultData().getDataList() != null && !json.getResultData().getDataList().isEmpty()) {
                            games.clear();
                            games.addAll(json.getResultData().getDataList());
                            adapter.notifyDataSetChanged();
                            if (lin_game != null) lin_game.setVisibility(View.VISIBLE);
                        } else {
                            if (lin_game != null) lin_game.setVisibility(View.GONE);
                        }

                    }
                });
            }
        }).start();

        AccountApi.getGameInfo("1", new AccountApi.ResultCallback<GameBean>() {
            @Override
            public void onSuccess(final GameBean response) {
                // The flag is set first, so a cached copy that is still queued gets dropped.
                answered[0] = true;
                games.clear();

                // A non-empty answer is saved as JSON for the next start. An empty answer hides
                // the strip and deletes the cache, so the next start also begins with the strip
                // hidden.
                if (response != null && response.getResultData() != null && response.getResultData().getDataList() != null && !response.getResultData().getDataList().isEmpty()) {
                    //把请求结果缓存起来
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AppPreferences.setExString("HomeGameResponseCache", getmGson().toJson(response));
                        }
                    }).start();
                    games.addAll(response.getResultData().getDataList());
                    if (lin_game != null) lin_game.setVisibility(View.VISIBLE);
                } else {
                    if (lin_game != null) lin_game.setVisibility(View.GONE);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AppPreferences.removeEx("HomeGameResponseCache");
                        }
                    }).start();

                }
                // A single refresh covers both branches, because games was already cleared above.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(final String errorCode, final String errorMessage) {
                // On failure the strip keeps whatever the cache put there.
                ToastUtils.show(errorMessage);
            }
        });
    }

    /**
     * Gson is created lazily and shared by the cache reader and the cache writer threads.
     */
    public Gson getmGson() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_conversation_list;
    }

    @Override
    public void initPresenter() {

    }

    private void initPushHintView() {
        rel_push_hint.setVisibility(View.VISIBLE);
        txt_push_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent web = new Intent(getActivity(), X5WebViewActivity.class);
                web.putExtra("title", "如何设置消息提醒？");
                web.putExtra("url", ApiUrls.BASE_WEB_URL + "views/remind/remind-all.html");
                startActivity(web);
            }
        });
        btn_push_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storing "1" makes initView skip this banner on later visits.
                AppPreferences.setPushHintState("1");
                if (rel_push_hint != null) rel_push_hint.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void initView() {
        // The multiport bar starts hidden, and this fragment never shows it.
        multiportBar.setVisibility(View.GONE);
        //推送提醒提示未被关闭时显示
        if (!TextUtils.equals(AppPreferences.getPushHintState(), "1")) {
            initPushHintView();

        }

        mConvListAdapter = new ConvListAdapter(getActivity(), this);
        recyclerView_conversation.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView_conversation.setAdapter(mConvListAdapter);
        // Listeners are registered before the view model is created, which is why the callbacks
        // null-check it. onDestroyView removes all three.
        ChatManager.Instance().addRecallMessageListner(this);
        ChatManager.Instance().addMessageReceiveListner(this);
        ChatManager.Instance().addOfflineMsgSyncListener(this);
        // the chat connection opens with the IM token of the login once the chat list shows
        if (ChatManager.Instance().mqttAndroidClient == null && !TextUtils.isEmpty(AppPreferences.getImToken())) {
            ChatManager.Instance().connect(AppPreferences.getImToken());
        }
        initGameView();
        demoConversationListViewModel = new ViewModelProvider(this, new ConversationListViewModelFactory(data)).get(ConversationListViewModel.class);
        // Starting the throttle window now means a message in the first two seconds schedules a
        // deferred reload rather than an immediate one.
        reloadTime = System.currentTimeMillis();
        startOBConvList();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ChatManager.Instance().removeRecallMessageListner(this);
        ChatManager.Instance().removeOnReceiveMessageListener(this);
        ChatManager.Instance().removeOfflineMsgSyncListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Both hide/show changes and pager visibility hints reapply the floating-window rules for
        // the "message" page.
        if (!hidden) controlFloatingView();
    }

    @Override
    public void onRecallMessage(QueryMessageBean recalledMessage, String dialogueId, String dialogueType) {
        if (demoConversationListViewModel != null) {
            demoConversationListViewModel.reloadConversationList();
        }
    }

    /** What came while away is stored: the list shows it. */
    @Override
    public void OnSuccess(int count) {
        if (demoConversationListViewModel != null) {
            demoConversationListViewModel.reloadConversationList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPrepared) {
            // The reload runs only after startOBConvList has attached its observers. When called
            // on the UI thread, runOnUiThread runs the lambda at once.
            getActivity().runOnUiThread(() -> demoConversationListViewModel.reloadConversationList());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first floating-window check is delayed by 1500 ms after view creation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                controlFloatingView();
            }
        },1500);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) controlFloatingView();
    }

    // 观察会话列表及未读数
    public void startOBConvList() {
        if (demoConversationListViewModel == null) {
            demoConversationListViewModel = new ViewModelProvider(ConversationListFragment.this, new ConversationListViewModelFactory(data)).get(ConversationListViewModel.class);
        }
        // The observers use the fragment as lifecycle owner. Each new list replaces the adapter's
        // data, and an empty list shows the no-data layout with its hint text.
        demoConversationListViewModel.conversationListLiveData().observe(ConversationListFragment.this, conversationinfos -> {
            mConvListAdapter.setConv(conversationinfos);
            if (conversationinfos.size() != 0) {
                layout_noData.setVisibility(View.GONE);
            } else {
                layout_noData.setVisibility(View.VISIBLE);
                message_list_empty_hint.setText("还没有会话，在通讯录中找个人聊聊吧！");
            }
        });

        demoConversationListViewModel.unReadMessageLiveData().observe(ConversationListFragment.this, unreadCount -> {
            // The cast requires the host to be MainActivity; any other host would fail here.
            MainActivity activity = (MainActivity) getActivity();
            activity.showNewImUnreadCount(unreadCount);
        });
        isPrepared = true;
    }
}
