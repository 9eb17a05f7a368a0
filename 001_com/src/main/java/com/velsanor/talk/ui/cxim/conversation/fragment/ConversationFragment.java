/*
 * Shows one chat conversation: a RecyclerView of messages backed by ConversationMessageAdapter, an
 * InputPanel for composing, and a banner for groups that were left, disabled, dissolved or muted.
 * Updates arrive through four ChatManager listeners (added in initView, removed in onDestroyView),
 * EventBus subscriptions (registered in initView, unregistered in onDestroy) and RxManager
 * channels. Paging uses the oldest and newest mid/seq cursors: the history and around-message
 * loaders set them, the receive tasks move them, and loadMoreOldMessages and loadMoreNewMessages
 * query from them. target and ConvType must be set through setupConversation before initView reads
 * them, and the draft is saved in onDestroyView.
 */
package com.velsanor.talk.ui.cxim.conversation.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnTouch;

import com.velsanor.common.baserx.RxManager;
import com.velsanor.common.util.ImageLoader2;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.base.BaseFragment;
import com.velsanor.talk.ui.cxim.activity.ChooseSessionNewActivity;
import com.velsanor.talk.ui.cxim.adapter.ConversationMessageAdapter;
import com.velsanor.talk.ui.cxim.audio.AudioPlayer;
import com.velsanor.talk.ui.cxim.bean.MentionMemberEntity;
import com.velsanor.talk.ui.cxim.conversation.activity.ConversationActivity;
import com.velsanor.talk.ui.cxim.event.ClearMessagesEvent;
import com.velsanor.talk.ui.cxim.event.ConversationOpenEvent;
import com.velsanor.talk.ui.cxim.event.GroupDismissEvent;
import com.velsanor.talk.ui.cxim.event.GroupExitEvent;
import com.velsanor.talk.ui.cxim.event.GroupMuteEvent;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.utils.ErrorCodeMessages;
import com.velsanor.talk.widget.InputPanel;
import com.velsanor.talk.widget.KeyboardAwareLinearLayout;
import com.velsanor.talk.widget.MentionSpan;
import com.velsanor.talk.widget.MyToolbar;
import com.google.gson.JsonObject;
import com.selbelia.mpImSdk.DataBase.Entities.ConversationBean;
import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.selbelia.mpImSdk.DataBase.Entities.GroupDB;
import com.selbelia.mpImSdk.DataBase.Entities.GroupMemberDb;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.GeneralCallback;
import com.selbelia.mpImSdk.Remote.GetConversationCallBack;
import com.selbelia.mpImSdk.Remote.GetGroupInfoWithMemberTotalCallBack;
import com.selbelia.mpImSdk.Remote.GetGroupMemberInfoCallBack;
import com.selbelia.mpImSdk.Remote.ImSendMessageHelper;
import com.selbelia.mpImSdk.Remote.OfflineMsgReceiveListener;
import com.selbelia.mpImSdk.Remote.OnRecallMessageListener;
import com.selbelia.mpImSdk.Remote.OnReceiveMessageListener;
import com.selbelia.mpImSdk.Remote.OnUpdateMessageListener;
import com.luck.picture.lib.tools.ScreenUtils;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.session.action.FavoritesAction;
import com.netease.nim.uikit.session.action.FileAction;
import com.netease.nim.uikit.session.action.GuessAction;
import com.netease.nim.uikit.session.actions.AlbumAction;
import com.netease.nim.uikit.session.actions.AudioCallAction;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.actions.CardAction;
import com.netease.nim.uikit.session.actions.PokeStampAction;
import com.netease.nim.uikit.session.actions.ShootAction;
import com.netease.nim.uikit.session.actions.VideoCallAction;
import com.netease.nim.uikit.session.helper.MsgBkImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class ConversationFragment extends BaseFragment implements KeyboardAwareLinearLayout.KeyboardShownListener, KeyboardAwareLinearLayout.KeyboardHiddenListener, InputPanel.InputPanelStateListener, OnUpdateMessageListener,OnReceiveMessageListener,OnRecallMessageListener, OfflineMsgReceiveListener{
    private static final String TAG = "convFragment";
    private MyToolbar mToolbar;

    /**
     * Result code for the member picker; a RESULT_OK answer inserts mention spans into the input
     * box.
     */
    public static final int REQUEST_PICK_MENTION_CONTACT = 100;
    /**
     * Passed to ChooseSessionNewActivity by onMultiForward. Its result takes the screen out of
     * multi-select and empties the selection.
     */
    public static final int REQUEST_CLEAR_MULTI_CODE = 10010;
    /**
     * Conversation kind, set by setupConversation. The value 0 hides the banner at start and adds
     * the audio and video call actions. Every value is passed unchanged to the ChatManager queries
     * and to the input panel.
     */
    public int ConvType;

    @BindView(R.id.rootLinearLayout)
    LinearLayout rootLinearLayout;

    @BindView(R.id.message_activity_background)
    MsgBkImageView rvviewBk;

    @BindView(R.id.msgRecyclerView)
    public RecyclerView msgRecyclerView;

    @BindView(R.id.inputPanelFrameLayout)
    public InputPanel inputPanelFrameLayout;

    /**
     * Banner that replaces the input panel when the group is left, disabled, dissolved or muted
     * for this member; its text is invalid_team_text.
     */
    @BindView(R.id.invalid_team_tip)
    LinearLayout invalid_team_tip;

    @BindView(R.id.txt_team_close_action)
    TextView txt_team_close_action;

    @BindView(R.id.invalid_team_text)
    TextView invalid_team_text;



    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Holds the displayed message list. The receive tasks and the loaders read its size and rows
     * from worker threads, while additions are posted to the UI thread.
     */
    ConversationMessageAdapter mConversationMessageAdapter;

    /**
     * Needed by the idle-scroll listener to find the last fully visible row.
     */
    LinearLayoutManager layoutManager;


    /**
     * Conversation id passed to every ChatManager call. ReceiveMessageTask drops batches for any
     * other id, and onRecallMessage compares it with the recall's sender and receiver.
     */
    public String target;

    /**
     * Counts older pages that returned at least one message; incremented in loadMoreOldMessages.
     */
    int loadTimes = 0;
    /**
     * Mid of the oldest listed message and the cursor for loadMoreOldMessages. It is 0 after an
     * empty history load, and setupConversation seeds it with aroundMid.
     */
    long oldestMid;

    /**
     * Seq partner of oldestMid, kept in step with it by each loader and receive task.
     */
    long oldestSeq;
    /**
     * Mid of the newest listed message and the cursor for loadMoreNewMessages. The idle-scroll
     * trigger runs only while it differs from -1 or oldestMid differs from 0.
     */
    long newestMid;
    /**
     * Seq partner of newestMid. The receive paths compare incoming messages by seq, not by mid.
     */
    long newestSeq;
    /**
     * Set when scrolling stops: true at the bottom of the list, false anywhere above it.
     */
    boolean moveToBottom = true;
    /**
     * Created in initChatBackground, which initView calls before its own mRxManager.on
     * subscriptions. Cleared in onDestroyView.
     */
    private RxManager mRxManager;
    //新消息获取的开关控制
    private boolean shouldContinueLoadNewMessage = false;
    /**
     * Filled by getMyRoleInGroup: true only when the member entry's type is 2. exitGroup(1) uses
     * it to show or hide the dismiss action.
     */
    private boolean isOwner;

    /**
     * Last value from GroupDismissEvent, exposed through getDismissStatus.
     */
    private boolean mDismiss = false;
    /**
     * Last value from GroupExitEvent, exposed through getExitStatus.
     */
    private boolean mExit = false;
    /**
     * Draft read from the activity's local extra when the screen opens. onDestroyView saves only
     * when the input differs from it.
     */
    private String draft = "";

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_conversation;
    }

    /**
     * Sets the background in two ways: live values from the refreshChatBackground channel, and the
     * value stored for this target, read once on a worker thread. A value that parses as an int is
     * loaded as a drawable resource id; any other text is loaded as an image URL.
     */
    private void initChatBackground(){
        mRxManager = new RxManager();
        mRxManager.on("refreshChatBackground", new Action1<String>() {
            @Override
            public void call(String s) {
                // An empty live value clears the background. A non-numeric value makes parseInt
                // throw, which sends it to the URL branch.
                if (!TextUtils.isEmpty(s)){
                    try {
                        int a = Integer.parseInt(s);
                        ImageLoader2.loadResourceFadeIn(AppApplication.getInstance(),rvviewBk,a);
                    }catch (NumberFormatException e){
                        ImageLoader2.loadUrlFadeIn(AppApplication.getInstance(),rvviewBk,s);
                    }

                } else {
                    // Resource id 0 removes the current image.
                    rvviewBk.setImageResource(0);
                }
            }
        });
        // Reads the preference off the UI thread and posts the load back only while the activity
        // exists. An empty stored value leaves the background as it is, unlike an empty live
        // value.
        new Thread(() -> {
            String s = AppPreferences.getChatConfigString(target);
            if (!TextUtils.isEmpty(s) && getActivity() != null){
                getActivity().runOnUiThread(() -> {
                    try {
                        int a = Integer.parseInt(s);
                        ImageLoader2.loadResourceFadeIn(AppApplication.getInstance(),rvviewBk,a);
                    }catch (NumberFormatException e){
                        ImageLoader2.loadUrlFadeIn(AppApplication.getInstance(),rvviewBk,s);
                    }
                });
            }
        }).start();
    }

    /**
     * Returning false leaves touches unconsumed, so scrolling and row clicks still receive them.
     */
    @OnTouch({R.id.msgRecyclerView,R.id.rootLinearLayout})
    boolean onTouch(View view , MotionEvent motionEvent){
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener(){
        // A finger lifted anywhere on the list collapses the input panel. Returning false keeps
        // the list's own scroll and click handling.
        msgRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_UP collapses the panel, so a drag that starts a scroll does not
                // collapse it before the finger is lifted.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                    inputPanelFrameLayout.collapse(false);
                }
                return false;
            }
        });

        msgRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                String message = "onScrollStateChanged: "+newState;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        // This action is visible only for the owner of a disabled group (see exitGroup). Success
        // closes the activity.
        txt_team_close_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //解散
                ChatManager.Instance().DismissGroup(target, new GeneralCallback() {
                    @Override
                    public void onFail(int errorCode, String errerMsg) {
                        // Shows the server's message; when it is empty, shows the text that
                        // ErrorCodeMessages maps from the code.
                        if (!TextUtils.isEmpty(errerMsg)){
                            ToastUtils.show(errerMsg);
                        }else {
                            ToastUtils.show(ErrorCodeMessages.getInstance(getActivity()).getMessageForCode(errorCode));
                        }
                    }
                    @Override
                    public void onSuccess() {
                        ToastUtils.show("部落群聊已解散");
                        getActivity().finish();
                    }
                });
            }
        });
    }

    /**
     * The order is required: the ChatManager listeners and RxManager come first, the adapter is
     * attached before RequestMsgHistory or loadAroundMessage adds rows, and the input panel is set
     * up with the target afterwards.
     */
    @Override
    protected void initView() {
        // Type 0 hides the banner at once. Other types keep the layout's visibility until an event
        // or exitGroup changes it.
        if (ConvType == 0){
            invalid_team_tip.setVisibility(View.GONE);
        }
        // The four listeners added here are removed in onDestroyView, so ChatManager stops calling
        // back once the view is gone.
        ChatManager.Instance().addUpdateMessageListener(this);
        ChatManager.Instance().addMessageReceiveListner(this);
        ChatManager.Instance().addRecallMessageListner(this);
        ChatManager.Instance().addOfflineMsgReceiveListener(this);
        // Must precede the mRxManager.on calls below, because this is where mRxManager is created.
        initChatBackground();
        // Paired with unregister in onDestroy. The @Subscribe methods below run on the main
        // thread.
        EventBus.getDefault().register(this);

        layoutManager = new LinearLayoutManager(getActivity());

        // Starts empty. The loaders fill it, and the fragment reference lets the adapter call back
        // into it.
        mConversationMessageAdapter = new ConversationMessageAdapter(new ArrayList<>(), this);
        msgRecyclerView.setLayoutManager(layoutManager);
        msgRecyclerView.setAdapter(mConversationMessageAdapter);

        // When scrolling stops at the bottom, loads newer messages if paging is on, no load is
        // running, and the last fully visible row is one of the last two.
        msgRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // canScrollVertically(1) is false when the list cannot move further down,
                        // so this branch runs only at the bottom.
                        if (!recyclerView.canScrollVertically(1)) {
                            moveToBottom = true;
                            if (newestMid != -1L || oldestMid != 0L) {
                                if (!loadingNewMessage && shouldContinueLoadNewMessage) {
                                    // Example: with 20 items, count minus 3 is 17, so last must be
                                    // 18 or 19 to trigger a load.
                                    int last = layoutManager.findLastCompletelyVisibleItemPosition();
                                    if (last > mConversationMessageAdapter.getItemCount() - 3) {
                                        loadMoreNewMessages();
                                    }
                                }
                            }
                        } else {
                            moveToBottom = false;
                        }
                        break;
                }
            }
        });

        // Pull-to-refresh loads older messages only when rows exist. On an empty list the spinner
        // is stopped at once, since there is no oldest row to page back from.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mConversationMessageAdapter.getMessages() != null && !mConversationMessageAdapter.getMessages().isEmpty()) {
                    loadMoreOldMessages();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // Both values come from the host, which is cast to ConversationActivity. Opening from
        // search loads a window around the chosen mid instead of the latest history.
        boolean isFrom = ((ConversationActivity)getActivity()).isFromSearch();
        long aroundMid = ((ConversationActivity)getActivity()).getFromTargetMid();
        if (isFrom){
            loadAroundMessage(aroundMid,target);
        }else {
            RequestMsgHistory();
        }

        // The input panel gets the actions for this ConvType and the root view, then the target
        // for sending.
        inputPanelFrameLayout.init(this, rootView, getActionList());
        inputPanelFrameLayout.setupConversation(target, ConvType);
        inputPanelFrameLayout.setOnConversationInputPanelStateChangeListener(this);


        // Announces the opened conversation id on EventBus for any subscriber.
        EventBus.getDefault().post(new ConversationOpenEvent(target));

        // The owner flag is filled asynchronously, so exitGroup(1) sees the default false until
        // this call succeeds.
        ChatManager.Instance().getMyRoleInGroup(target, new GetGroupMemberInfoCallBack() {
            @Override
            public void onFail(int errorCode, String errerMsg) {
                if (!TextUtils.isEmpty(errerMsg)){
                    ToastUtils.show(errerMsg);
                }else {
                    ToastUtils.show(ErrorCodeMessages.getInstance(getActivity()).getMessageForCode(errorCode));
                }
            }

            @Override
            public void onSuccess(GroupMemberDb enity) {
                if (enity != null){
                    // Only type 2 sets the owner flag; a null entry clears it.
                    if (enity.getType()==2){
                        isOwner = true;
                    }else {
                        isOwner = false;
                    }
                }else {
                    isOwner = false;
                }
            }
        });

        // Refreshes the multi-select button count whenever the isChecked channel fires. An empty
        // or null selection leaves the button unchanged.
        mRxManager.on("isChecked", (Action1<Boolean>) s -> {
            if (inputPanelFrameLayout != null) {
                ArrayList<QueryMessageBean> list = mConversationMessageAdapter.getmSelectedMsgs();
                if (list != null && !list.isEmpty() ){
                    inputPanelFrameLayout.setMulitButtonStatus(list.size());
                }
            }
        });

        // The local extra is a JSON object. optString returns an empty string when "draft" is
        // missing, and invalid JSON is printed while the input stays unchanged.
        if (getActivity() != null){
            String childlocalExt = ((ConversationActivity)getActivity()).getLocalExt();
            if (!TextUtils.isEmpty(childlocalExt)){
                try {
                    JSONObject jsonObject = new JSONObject(childlocalExt);
                    draft = jsonObject.optString("draft");
                    inputPanelFrameLayout.setEditTextContent(draft);
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }else {
                inputPanelFrameLayout.setEditTextContent("");
            }
        }


        // Inserts an @alias mention span for the member id posted on mentionIds. The span carries
        // the id, so the text and the mentioned account stay linked.
        mRxManager.on("mentionIds", (Action1<String>) s -> {
            GroupMemberDb groupMemberInfo = ChatManager.Instance().getGroupMemberInfo(target, s);
            String accountname = groupMemberInfo.getAlias();
            String atName = "@" + accountname + " ";
            // A space is put in front when the box already has text, so the mention does not join
            // the previous word.
            if (inputPanelFrameLayout.editTextMessage.getEditableText().toString().length() != 0) {
                atName = " " + atName;
            }
            SpannableString atNamespan = new SpannableString(atName);
            MentionSpan mentionSpan = new MentionSpan(s);
            atNamespan.setSpan(mentionSpan, 0, atNamespan.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            // Insert position is one character before the cursor, or 0 when the cursor is at the
            // start. Example: cursor at 5 gives index 4.
            int index = inputPanelFrameLayout.editTextMessage.getSelectionEnd() > 0 ? inputPanelFrameLayout.editTextMessage.getSelectionEnd() - 1 : 0;
            // An empty box is replaced by the span instead of inserted into, and the cursor is
            // moved to its end.
            if (inputPanelFrameLayout.editTextMessage.getEditableText().toString().length() != 0) {
                inputPanelFrameLayout.editTextMessage.getEditableText().replace(index, index, atNamespan);
            } else {
                inputPanelFrameLayout.editTextMessage.setText(atNamespan);
                inputPanelFrameLayout.editTextMessage.setSelection(inputPanelFrameLayout.editTextMessage.getText().length());
            }
        });

        initListener();
        // getArguments() is dereferenced directly, so the fragment must be created with arguments.
        // fromSearch true hides the input panel.
        boolean isFromSearch = getArguments().getBoolean("fromSearch");
        if (inputPanelFrameLayout!=null){
            inputPanelFrameLayout.setVisibility(isFromSearch ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Applies the same fromSearch visibility rule for callers after creation. It does nothing
     * while the panel is not bound.
     */
    public void setInputPanelFrameLayout(boolean fromSearch){
        String message = "setInputPanelFrameLayout: " + (inputPanelFrameLayout == null);
       if (inputPanelFrameLayout!=null){
           inputPanelFrameLayout.setVisibility(fromSearch ? View.GONE : View.VISIBLE);
       }
    }



    /**
     * True only while loadMoreNewMessages is querying. The scroll trigger skips a new load while
     * it is set.
     */
    private boolean loadingNewMessage;

    /**
     * Replaces the list with up to 20 messages around the given mid, read synchronously on the
     * calling thread, and turns on new-message paging. Index 0 of the result is taken as the
     * oldest, and the view scrolls to the top afterwards.
     */
    public void loadAroundMessage(long position, String conversationId) {
        mConversationMessageAdapter.getMessages().clear();
        mConversationMessageAdapter.notifyDataSetChanged();
        final List<QueryMessageBean> messages = new ArrayList<>();
        messages.addAll(ChatManager.Instance().getAroundMessageHistory(conversationId, position, ConvType, 20));
        // An empty result leaves all four cursors as they were, including the oldestMid seed from
        // setupConversation.
        if (messages.size() != 0) {
            oldestMid = messages.get(0).getMid();
            newestMid = messages.get(messages.size() - 1).getMid();
            oldestSeq = messages.get(0).getSeq();
            newestSeq = messages.get(messages.size() - 1).getSeq();
        }
        Activity activity = getActivity();
        if (activity != null) {
            // The paging flag is set inside the UI post, after the rows are in, so the scroll
            // trigger does not fire against an empty list.
            activity.runOnUiThread(() -> {
                mConversationMessageAdapter.addMessageAtHead(messages);
                shouldContinueLoadNewMessage = true;
                if (msgRecyclerView != null) {
                    msgRecyclerView.scrollToPosition(0);
                }
                swipeRefreshLayout.setRefreshing(false);
            });
        }
    }

    /**
     * Appends the page after newestMid, up to 20 rows, querying synchronously on the calling
     * thread, which is the UI thread when the scroll listener calls it.
     */
    public void loadMoreNewMessages() {
        // The flag and the progress bar bracket the query, and both are cleared before any rows
        // are appended.
        loadingNewMessage = true;
        mConversationMessageAdapter.showLoadingNewMessageProgressBar();
        final List<QueryMessageBean> messages = new ArrayList<>();
        messages.addAll(ChatManager.Instance().getNewMessages(target, ConvType, newestMid, 20));
        // The first returned row is discarded, the same duplicate handling as in
        // loadMoreOldMessages. Example: rows with mids 51, 52 and 53 give 52 and 53, and newestMid
        // becomes 53.
        if (messages.size() > 0) {
            messages.remove(0);
        }
        loadingNewMessage = false;
        mConversationMessageAdapter.dismissLoadingNewMessageProgressBar();
        // Nothing past the cursor turns off further new-message loads until loadAroundMessage
        // turns them on again.
        if (messages.size() == 0) {
            shouldContinueLoadNewMessage = false;
        }
        if (messages.size() != 0) {
            newestMid = messages.get(messages.size() - 1).getMid();
            newestSeq = messages.get(messages.size() - 1).getSeq();
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    mConversationMessageAdapter.addMessagesAtTail(messages);
                    swipeRefreshLayout.setRefreshing(false);
                });
            }

        }
    }

    /**
     * Prepends the page before oldestMid, up to 20 rows. The first row is dropped, and the rest is
     * reversed so that index 0 is the oldest and becomes the new cursor.
     */
    public void loadMoreOldMessages() {
        final List<QueryMessageBean> messages = new ArrayList<>();
        messages.addAll(ChatManager.Instance().getOldMessages(target, ConvType, oldestMid, 20));
        if (messages.size() > 0) {
            //删除第一条（重复数据）
            messages.remove(0);
        }
        // Example: rows 49, 48 and 47 become 48 and 47 after the drop, then 47 and 48 after
        // reversing, so 47 is the new oldestMid.
        Collections.reverse(messages);
        if(messages.size() != 0){
            oldestMid = messages.get(0).getMid();
            oldestSeq = messages.get(0).getSeq();
            // Counted only when the page brought at least one message.
            loadTimes ++;
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                mConversationMessageAdapter.addMessageAtHead(messages);
                // The spinner stops even for an empty page, which ends the pull-to-refresh
                // gesture.
                swipeRefreshLayout.setRefreshing(false);
            });
        }

    }

    /**
     * Keeps the newest message visible above the keyboard by jumping to the last row.
     */
    @Override
    public void onKeyboardShown() {
        if (msgRecyclerView != null) {
            msgRecyclerView.scrollToPosition(mConversationMessageAdapter.getItemCount() - 1);
        }

    }

    @Override
    public void onKeyboardHidden() {
    }

    /**
     * Scrolls to the last row 300 ms after expansion. The Handler uses the calling thread's
     * looper, and the null check covers a view destroyed during the delay.
     */
    @Override
    public void onInputPanelExpanded() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (msgRecyclerView != null) {
                    msgRecyclerView.scrollToPosition(mConversationMessageAdapter.getItemCount() - 1);
                }
            }
        }, 300);

    }

    @Override
    public void onInputPanelCollapsed() {
        inputPanelFrameLayout.collapse(false);
    }

    /**
     * Replaces every listed row whose seq equals the update's, scanning from the newest row. A
     * match on the last row moves the newest cursors, and a single-row list also moves the oldest
     * ones.
     */
    @Override
    public void OnUpdateMessage(QueryMessageBean message) {
        int n = mConversationMessageAdapter.getMessages().size();
        for (int i = n - 1; i >= 0; i--) {
            // Matching is by seq, so an updated message whose mid changed still finds its row.
            if (message.getSeq() == mConversationMessageAdapter.getMessages().get(i).getSeq()) {
                if (mConversationMessageAdapter.getItemCount()==0){
                    continue;
                }
                mConversationMessageAdapter.changeMessage(message, i);
                // Example: with 10 rows, only a match at index 9 moves newestMid and newestSeq.
                if (i == mConversationMessageAdapter.getItemCount() - 1) {
                    newestMid = message.getMid();
                    newestSeq = message.getSeq();
                }
                if (mConversationMessageAdapter.getItemCount() == 1) {
                    oldestMid = message.getMid();
                    oldestSeq = message.getSeq();
                }
            }
        }
    }

    /**
     * Reverses the offline batch in place and removes messages whose mid is already listed, then
     * adds the rest on the UI thread and scrolls to the bottom.
     */
    @Override
    public void OfflineMsgReceive(final List<QueryMessageBean> offlineMsgs, String conversationId) {

        if (mConversationMessageAdapter != null) {
            if (!offlineMsgs.isEmpty()) {
                if (TextUtils.equals(conversationId, target)) {

                    // After reversing, the batch is in the order in which it is appended.
                    Collections.reverse(offlineMsgs);
                    List<QueryMessageBean> source = mConversationMessageAdapter.getMessages();
                    // Each listed row removes at most one offline message because of the break.
                    // Example: listed mids 1 and 2 with offline 2 and 3 leaves only 3 to add.
                    for (int i = 0; i < source.size(); i++) {
                        for (Iterator<QueryMessageBean> messageIterator = offlineMsgs.iterator(); messageIterator.hasNext(); ) {
                            QueryMessageBean message = messageIterator.next();
                            if (source.get(i).getMid() == message.getMid()) {
                                messageIterator.remove();
                                break;
                            }
                        }
                    }


                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            // An empty list takes the batch through addFirstMsg; otherwise it is
                            // appended at the tail.
                            if (mConversationMessageAdapter.getItemCount() != 0) {
                                mConversationMessageAdapter.addMessagesAtTail(offlineMsgs);
                            } else {
                                mConversationMessageAdapter.addFirstMsg(offlineMsgs);
                            }

                            if (msgRecyclerView != null) {
                                msgRecyclerView.scrollToPosition(mConversationMessageAdapter.getItemCount() - 1);
                            }

                        });
                    }

                }
            }
        }
    }

    /**
     * Ignored when the host was opened from search or the batch is null or empty. Otherwise the
     * conversation filter and list changes run in ReceiveMessageTask on a new thread.
     */
    @Override
    public void OnReceiveMessage(List<QueryMessageBean> messages, String conversationId) {
        if ((ConversationActivity) getActivity() != null && !((ConversationActivity) getActivity()).isFromSearch()
                && messages != null && messages.size() > 0) {
            // A new thread is started for each batch, so the ordering between batches depends on
            // thread scheduling.
            new Thread(new ReceiveMessageTask(this, conversationId, messages)).start();
        }
    }

    //异步拉取对话历史记录,
    public void  RequestMsgHistory() {
        // Loads the latest 20 messages on a worker thread. Both runOnUiThread calls from this
        // thread are queued in order, so the clear runs before the append.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity != null) {
                    // The clear is posted, not run directly, because this code is on the worker
                    // thread.
                    activity.runOnUiThread(() -> mConversationMessageAdapter.clear());
                }
                final List<QueryMessageBean> messages = new ArrayList<>();
                ChatManager chatManager = ChatManager.Instance();
                messages.addAll(chatManager.getHistoryMessages(target, ConvType, 20));
                // The query's order is reversed so that index 0 is the oldest row, which supplies
                // the oldest cursors.
                Collections.reverse(messages);
                if (messages.size() != 0) {
                    oldestMid = messages.get(0).getMid();
                    newestMid = messages.get(messages.size() - 1).getMid();
                    oldestSeq = messages.get(0).getSeq();
                    newestSeq = messages.get(messages.size() - 1).getSeq();
                } else {
                    // With no history all cursors become 0, so the idle-scroll trigger still
                    // passes its newestMid != -1 check.
                    oldestMid = 0L;
                    newestMid = 0L;
                    oldestSeq = 0L;
                    newestSeq = 0L;
                }

                // Scrolls to the newest row only when something was loaded.
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        mConversationMessageAdapter.addMessagesAtTail(messages);
                        String.valueOf(newestSeq);
                        if (messages.size() != 0) {
                            if (msgRecyclerView != null) {
                                msgRecyclerView.scrollToPosition(mConversationMessageAdapter.getItemCount() - 1);
                            }
                        }

                    });
                }

            }
        }).start();

    }


    /**
     * Builds the input panel's actions in insertion order, each bound to this fragment.
     */
    protected List<BaseAction> getActionList() {
        List<BaseAction> actions = new ArrayList<>();
        actions.add(new AlbumAction(this));
        actions.add(new ShootAction(this));

        // Audio and video call actions are added only for ConvType 0.
        if (ConvType == 0) {
            actions.add(new AudioCallAction(this));
            actions.add(new VideoCallAction(this));
        }
        actions.add(new CardAction(this));

        actions.add(new PokeStampAction(this));
        actions.add(new FavoritesAction(this));
        actions.add(new FileAction(this));
        actions.add(new GuessAction(this));

        return actions;
    }

    public ConversationMessageAdapter getDemoConversationMessageAdapter() {
        return mConversationMessageAdapter;
    }

    @Override
    public void initPresenter() {
    }

    /**
     * Must be called before initView. RequestMsgHistory always overwrites the oldestMid seed,
     * while loadAroundMessage keeps it when its query returns nothing.
     */
    public void setupConversation(String target, int convType, long aroundMid) {
        this.target = target;
        this.ConvType = convType;
        this.oldestMid = aroundMid;
    }

    /**
     * Shows a custom short toast across the full width, 44.5 dp below the top, converted to pixels
     * for this screen.
     */
    public void showAudioCancelToast() {
        Toast toast = new Toast(getActivity());
        View view = View.inflate(getActivity(), R.layout.layout_custom_toast, null);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, ScreenUtils.dip2px(getActivity(),44.5f));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * Routes activity results: member mentions, leaving multi-select after forwarding, and request
     * code 1019, which sends a user as a custom message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The input panel sees every result, including cancelled ones, before the RESULT_OK check.
        inputPanelFrameLayout.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK stops here, so the branches below can read data.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Each mention replaces the single character before the cursor (index to index + 1).
        // Example: "hi @" with the cursor at 4 replaces the "@" with "@alias ".
        if (requestCode == REQUEST_PICK_MENTION_CONTACT) {
            MentionMemberEntity mentionMemberEntity = (MentionMemberEntity) data.getSerializableExtra("RESULT_DATA");
            final List<String> mentions = mentionMemberEntity.getAccount();
            // Mention-all uses a span without an account and ignores the account list.
            if (mentionMemberEntity.isMentionAll()) {
                final String mentionName = "@所有人 ";
                final SpannableString atNamespan = new SpannableString(mentionName);
                MentionSpan mentionSpan = new MentionSpan(true);
                atNamespan.setSpan(mentionSpan, 0, atNamespan.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // The cursor is read fresh for each insertion.
                int index = inputPanelFrameLayout.editTextMessage.getSelectionEnd() > 0 ? inputPanelFrameLayout.editTextMessage.getSelectionEnd() - 1 : 0;
                inputPanelFrameLayout.editTextMessage.getEditableText().replace(index, index + 1, atNamespan);
            } else {
                // Members are inserted one at a time. Each insertion reads the cursor as left by
                // the previous one.
                for (int i = 0; i < mentions.size(); i++) {
                    GroupMemberDb groupMemberInfo = ChatManager.Instance().getGroupMemberInfo(target, mentions.get(i));
                    String accountname = groupMemberInfo.getAlias();

                    final String mentionName = "@" + accountname + " ";
                    final SpannableString atNamespan = new SpannableString(mentionName);
                    MentionSpan mentionSpan = new MentionSpan(mentions.get(i));
                    atNamespan.setSpan(mentionSpan, 0, atNamespan.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    int index = inputPanelFrameLayout.editTextMessage.getSelectionEnd() > 0 ? inputPanelFrameLayout.editTextMessage.getSelectionEnd() - 1 : 0;
                    inputPanelFrameLayout.editTextMessage.getEditableText().replace(index, index + 1, atNamespan);

                }
            }
        } else if (requestCode == REQUEST_CLEAR_MULTI_CODE) {
            // Leaving the mode first and then clearing the selection resets the toolbar, input
            // panel and adapter together.
            onMulitSelected(false);
            clearMulitSelect();
        } else if (requestCode == 1019) {
            // Only the first returned id is used. An empty or missing list sends nothing.
            ArrayList<String> userIDs = data.getStringArrayListExtra("RESULT_DATA");
            if (!BaseUtil.isEmpty(userIDs)) {
                String userId = userIDs.get(0);
                FriendBean friendBean = ChatManager.Instance().getLocalFriendInfo(userId);

                // The JSON body always has id. avatar and displayName are added only when the
                // friend is cached locally.
                JsonObject user = new JsonObject();
                user.addProperty("id", userId);
                if (friendBean != null) {
                    user.addProperty("avatar", friendBean.getAvatar());
                    user.addProperty("displayName", friendBean.getDisplay_name());
                }
                // Content type 16 and the "[名片]" label are passed unchanged to sendCustomMessage.
                ImSendMessageHelper.getInstance().sendCustomMessage(getActivity(), ConvType, target, user, 16, "[名片]", new ArrayList<>(), false);
            }
        }

    }

    /**
     * 多选回调接口 设置多选模式
     */
    public void onMulitSelect(boolean isMulit) {
        // Sets the adapter's mode and redraws all rows so they pick it up. Does nothing before the
        // adapter exists.
        if (mConversationMessageAdapter != null) {
            mConversationMessageAdapter.setbMulitSelect(isMulit);
            mConversationMessageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 多选回调接口 设置多选模式
     */
    public void onMulitSelected(boolean isMulit) {
        // Switches the adapter, the input panel and the toolbar into or out of multi-select. Does
        // nothing before the panel is bound.
        if (inputPanelFrameLayout == null)
            return;
        onMulitSelect(isMulit);
        if (isMulit) {
            inputPanelFrameLayout.enterMultiSelect();
        } else {
            inputPanelFrameLayout.exitMultiSelect();
        }
        inputPanelFrameLayout.setMultiSelect(isMulit);

        if (mToolbar != null) {
            // Entering inserts a borderless cancel button at toolbar child 0 in place of the
            // navigation icon. Its click runs the same exit and clear as REQUEST_CLEAR_MULTI_CODE.
            if (isMulit) {

                mToolbar.setNavigationIcon(null);
                Button btnCancel = new Button(getActivity(), null, R.attr.toolbarNavigationButtonStyle);
                Toolbar.LayoutParams layoutParams1 = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
                layoutParams1.gravity = Gravity.START | Gravity.TOP;
                btnCancel.setLayoutParams(layoutParams1);
                btnCancel.setGravity(Gravity.CENTER_VERTICAL);
                btnCancel.setText("取消");
                btnCancel.setTextColor(Color.BLACK);
                btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                btnCancel.setBackground(null);
                btnCancel.setMinimumWidth(0);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onMulitSelected(false);
                        clearMulitSelect();
                    }
                });
                // Index 0 is the position the exit branch checks when it removes the button.
                mToolbar.addView(btnCancel, 0);
            } else {
                // The first child is removed only when it is a Button, so the toolbar's own first
                // child stays when no cancel button was added.
                if (mToolbar.getChildAt(0) instanceof Button) {
                    mToolbar.removeViewAt(0);
                }
                mToolbar.setNavigationIcon(R.mipmap.app_btn_back_dark);
            }
            // Menu items are hidden during multi-select and shown again on exit.
            if (mToolbar.getMenu() != null) {
                for (int i = 0; i < mToolbar.getMenu().size(); i++) {
                    if (mToolbar.getMenu().getItem(i) != null) {
                        mToolbar.getMenu().getItem(i).setVisible(!isMulit);
                    }
                }
            }

        }
    }

    /**
     * Empties the adapter's selection and redraws all rows. The mode itself stays as it is.
     */
    public void clearMulitSelect() {
        if (mConversationMessageAdapter != null) {
            mConversationMessageAdapter.removeAllSelectedMsg();
            mConversationMessageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Forwards the selected messages through ChooseSessionNewActivity; an empty or null selection
     * does nothing.
     */
    public void onMultiForward() {
        ArrayList<QueryMessageBean> messageBeans = mConversationMessageAdapter.getmSelectedMsgs();
        if (messageBeans != null && !messageBeans.isEmpty()) {
            // Example: 15 selected opens the chooser, and 16 shows the limit toast without
            // forwarding.
            if (messageBeans.size() > 15) {
                ToastUtils.show("最多支持转发15条消息");
            } else {
                ChooseSessionNewActivity.startAction(getActivity(), messageBeans, true, REQUEST_CLEAR_MULTI_CODE);
            }
        }
    }

    /**
     * Stops the shared AudioPlayer whenever the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        AudioPlayer.getInstance().stop();
    }

    /**
     * EventBus is unregistered here, matching its registration in initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Undoes initView's ChatManager listeners and RxManager subscriptions, clears unread and
     * mention state for the target, and saves the draft when it changed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removed here rather than in onDestroy, so callbacks stop while the fragment instance may
        // still exist.
        ChatManager.Instance().removeUpdateMessageListener(this);
        ChatManager.Instance().removeOnReceiveMessageListener(this);
        ChatManager.Instance().removeRecallMessageListner(this);
        ChatManager.Instance().removeaddOfflineMsgReceiveListener(this);
        if (mRxManager != null) {
            mRxManager.clear();
        }
        // The clear runs on its own thread, using target as it is at destroy time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ChatManager.Instance().ClearUnredandMentioned(target);
            }
        }).start();



        //保存草稿
        if (inputPanelFrameLayout!=null){
            // The draft is skipped when the panel was never bound.
            try {
                String content = inputPanelFrameLayout.getEditTextContent();
                // Example: opened with draft "abc" and left with "abc", nothing is written. Left
                // with an empty box, {"draft":""} is written, which also clears a stored draft.
                if (!TextUtils.equals(draft,content)){
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("draft",content);
                    // Both callbacks are empty, so a failed save is not reported.
                    ChatManager.Instance().modifyConvExtra(target, jsonObject.toString(),false, new GetConversationCallBack() {
                        @Override
                        public void onFail(int errorCode, String errerMsg) {

                        }

                        @Override
                        public void onSuccess(ConversationBean enity) {
                        }
                    });
                }
            } catch (JSONException
                    e

            ) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Recalled rows are matched by msgId and replaced in place with the recall bean on the UI
     * thread. When neither fromId nor toId equals target, nothing changes.
     */
    @Override
    public void onRecallMessage(final QueryMessageBean messageBean,final String fromId, final String toId) {
        String TAG = "onRecallMessage:"+fromId +"," + toId+",";
        final List<QueryMessageBean> messages;
        messages = mConversationMessageAdapter.getMessages();
        if (!messages.isEmpty()){
            // messages is the adapter's own list, so edits to it change the display directly, and
            // notifyItemChanged redraws each index.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // fromId equal to target covers the other side's recall, and toId equal to
                    // target covers one sent to the target.
                    if (target.equals(fromId)){
                        for (int j = 0; j < messages.size();j++){
                            //如果撤销的是对方其中一个
                            if (messages.get(j).getMsgId() == messageBean.getMsgId()) {
                                QueryMessageBean bean = messages.get(j);
                                // The old row object gets content type 0 and the recall text
                                // before it is swapped out of the list.
                                bean.setContent_type(0);
                                bean.setContent("消息已被撤回");
                                messages.remove(j);
                                messages.add(j, messageBean);
                                mConversationMessageAdapter.notifyItemChanged(j);
                            }
                        }
                    }else if (target.equals(toId)){
                        for (int j = 0; j < messages.size();j++){
                            //如果撤销的是自己其中一个
                            if (messages.get(j).getMsgId() == messageBean.getMsgId()) {
                                QueryMessageBean bean = messages.get(j);
                                bean.setContent_type(0);
                                bean.setContent("消息已被撤回");
                                messages.remove(j);
                                messages.add(j, messageBean);
                                mConversationMessageAdapter.notifyItemChanged(j);
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Shows the banner and hides input at once, then fetches fresh group info to choose the text.
     * Type 0 is left, 1 is disabled, 2 is dissolved, and other values leave the text unchanged.
     */
    public void exitGroup(int type) {
        invalid_team_tip.setVisibility(View.VISIBLE);
        inputPanelFrameLayout.setVisibility(View.GONE);
        // The first argument true is passed through to getGroupInfo. A failure shows the error
        // text and keeps the banner visible.
        ChatManager.Instance().getGroupInfo(true, target, new GetGroupInfoWithMemberTotalCallBack() {
            @Override
            public void onFail(int errorCode, String errerMsg) {
                if (!TextUtils.isEmpty(errerMsg)){
                    ToastUtils.show(errerMsg);
                }else {
                    ToastUtils.show(ErrorCodeMessages.getInstance(getActivity()).getMessageForCode(errorCode));
                }
            }
            @Override
            public void onSuccess(GroupDB enity, int memberTotal) {
                // Each branch checks the group's remote extra with TeamDataCache.isTribe and uses
                // tribe wording when it matches.
                if (type == 0){
                    if (TeamDataCache.getInstance().isTribe(enity.getRemoteExt())){
                        invalid_team_text.setText("您已不在部落群聊中");
                    }else {
                        invalid_team_text.setText("您已不在群聊中");
                    }
                }
                else if (type == 1){
                    if (TeamDataCache.getInstance().isTribe(enity.getRemoteExt())){
                        invalid_team_text.setText("本部落由于严重违规，被多人举报，已被禁用");
                    }else {
                        invalid_team_text.setText("本群聊由于严重违规，被多人举报，已被禁用");
                    }
                    // The dismiss action appears only for the owner, based on isOwner as last set
                    // by getMyRoleInGroup.
                    if (isOwner){
                        txt_team_close_action.setVisibility(View.VISIBLE);
                    }else {
                        txt_team_close_action.setVisibility(View.GONE);
                    }
                }

                else if (type == 2){
                    if (TeamDataCache.getInstance().isTribe(enity.getRemoteExt())){
                        invalid_team_text.setText("部落群聊已解散");
                    }else {
                        invalid_team_text.setText("群聊已解散");
                    }
                }
            }
        });


    }
    public boolean getDismissStatus(){
        return mDismiss;
    }
    public boolean getExitStatus(){
        return mExit;
    }
    /**
     * Label for the dismiss action, chosen by whether the group is a tribe.
     */
    public void setTextTeamCloseAction(boolean isTribe){
        txt_team_close_action.setText(isTribe ? "解散部落群聊" : "解散群聊");
    }

    /**
     * 讨论组状态回调
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getGroupExitEvent(GroupExitEvent event){
        // A false event only records mExit and leaves the banner and input as they are.
        mExit = event.isExit();
        if (mExit) {
            invalid_team_tip.setVisibility(View.VISIBLE);
            inputPanelFrameLayout.setVisibility(View.GONE);
            if (event.isTribe()){
                invalid_team_text.setText("您已不在部落群聊中");
            }else {
                invalid_team_text.setText("您已不在群聊中");
            }
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getGroupDismissEvent(GroupDismissEvent event){
        // A dismiss event closes the host activity; a false event only records the flag.
        mDismiss = event.isDismiss();
        if (mDismiss){
            getActivity().finish();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getGroupClearEvent(ClearMessagesEvent event){
        // Empties the adapter. The paging cursors keep their values.
        if (event.isClear()){
            mConversationMessageAdapter.clear();
        }
    }

    /**
     * Called from ReceiveMessageTask with 1 or 0. For 1, only members whose entry type is 0 lose
     * the input panel; any other value restores input and hides the banner.
     */
    public void setMuteStatus(int isMute){
        if (isMute == 1){
            // Looks up this user's own member entry in the target group.
            GroupMemberDb groupMemberInfo = ChatManager.Instance().getGroupMemberInfo(target, ChatManager.Instance().getUserId());
            if (groupMemberInfo.getType() == 0){
                inputPanelFrameLayout.setVisibility(View.GONE);
                invalid_team_tip.setVisibility(View.VISIBLE);
                invalid_team_text.setText("全体禁言中");
            }else {
                inputPanelFrameLayout.setVisibility(View.VISIBLE);
                invalid_team_tip.setVisibility(View.GONE);
            }
        }else {
            inputPanelFrameLayout.setVisibility(View.VISIBLE);
            invalid_team_tip.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getGroupMuteEvent(GroupMuteEvent event){
        //由于该事件是全员禁言事件，所以判断事件的同时排除自己是群主，管理员的条件
        if (event.isMute()){
           // Uses the same member-type test as setMuteStatus, driven by the EventBus event instead
           // of a notification message.
           GroupMemberDb groupMemberInfo = ChatManager.Instance().getGroupMemberInfo(target, ChatManager.Instance().getUserId());
            if (groupMemberInfo.getType() == 0){
                invalid_team_tip.setVisibility(View.VISIBLE);
                inputPanelFrameLayout.setVisibility(View.GONE);
                invalid_team_text.setText("全体禁言中");
            }else {
                inputPanelFrameLayout.setVisibility(View.VISIBLE);
                invalid_team_tip.setVisibility(View.GONE);
            }
        }else {
            // Unmuting restores input for everyone and hides the banner, whatever text it had.
            invalid_team_tip.setVisibility(View.GONE);
            inputPanelFrameLayout.setVisibility(View.VISIBLE);
        }
    }


    public int getConvType() {
        return ConvType;
    }

    public String getTarget() {
        return target;
    }

    /**
     * The toolbar that onMulitSelected edits. Without it, multi-select changes only the adapter
     * and the input panel.
     */
    public void endueToolBar(MyToolbar toolBar) {
        mToolbar = toolBar;
    }

}
