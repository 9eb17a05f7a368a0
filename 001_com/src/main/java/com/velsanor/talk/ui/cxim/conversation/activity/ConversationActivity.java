package com.velsanor.talk.ui.cxim.conversation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.selbelia.mpImSdk.DataBase.Entities.GroupDB;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.GetGroupInfoWithMemberTotalCallBack;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.cxim.conversation.fragment.ConversationFragment;
import com.velsanor.talk.widget.MyToolbar;

/**
 * The chat screen of one conversation: a toolbar with the friend's or group's name over the
 * ConversationFragment. Opened with the extras "target" (friend uid or group id), "convType" (0 one to
 * one, 1 group), "fromTargetMid" (the message to show, when opened from a search hit), "fromSearch" and
 * "localExt" (the conversation's local extra, which holds the draft).
 */
public class ConversationActivity extends BaseActivity {
    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.containerFrameLayout)
    FrameLayout containerFrameLayout;

    public String target;
    public int convtype;
    public boolean isFromSearch;
    private long fromTargetMid;
    private String localExt;
    private ConversationFragment conversationFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_conversation;
    }

    @Override
    public void initPresenter() {
        Intent intent = getIntent();
        target = intent.getStringExtra("target");
        // A missing convType means one to one.
        convtype = intent.getIntExtra("convType", 0);
        // 0 when absent, meaning there is no message to jump to.
        fromTargetMid = intent.getLongExtra("fromTargetMid", 0L);
        isFromSearch = intent.getBooleanExtra("fromSearch", false);
        localExt = intent.getStringExtra("localExt");
    }

    @Override
    public void initView() {
        // The own title TextView shows the name, so the action bar's title is hidden.
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        myToolbar.setNavigationOnClickListener(v -> finish());
        conversationFragment = new ConversationFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("fromSearch", isFromSearch);
        conversationFragment.setArguments(arguments);
        conversationFragment.setupConversation(target, convtype, fromTargetMid);
        conversationFragment.endueToolBar(myToolbar);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.containerFrameLayout, conversationFragment)
                .commit();
    }

    /** The title again on each return (群聊信息 may have changed the member total). */
    @Override
    protected void onResume() {
        super.onResume();
        showTitle();
    }

    private void showTitle() {
        // The friend's alias is shown, falling back to the raw uid when the friend is unknown or
        // has no alias.
        if (convtype == 0) {
            FriendBean friend = ChatManager.Instance().getLocalFriendInfo(target);
            title.setText(friend != null && friend.getAlias() != null ? friend.getAlias() : target);
        } else {
            // The callback may arrive off the UI thread, so both outcomes set the title through
            // runOnUiThread.
            ChatManager.Instance().getGroupInfo(true, target, new GetGroupInfoWithMemberTotalCallBack() {
                @Override
                public void onSuccess(GroupDB group, int memberTotal) {
                    // The string takes the group name and the member total as format arguments.
                    runOnUiThread(() -> title.setText(getString(R.string.im_group_title, group.getName(), memberTotal)));
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    // On failure the group id stands as the title.
                    runOnUiThread(() -> title.setText(target));
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requests the fragment started itself already reached it; the actions start theirs from
        // this activity (the album picker, for one), so hand those on
        if ((requestCode >> 16) == 0 && conversationFragment != null) {
            conversationFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The bar's more entry: the group's settings, or the friend's profile. */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.single_item_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == R.id.btn_right) {
            // convType 1 opens the group settings, and any other value opens the friend profile.
            if (convtype == 1) {
                com.velsanor.talk.ui.cxim.activity.TeamInfoNewActivity.startAction(this, target);
            } else {
                com.velsanor.talk.ui.team.activity.UserDataActivity.startAction(this, target);
            }
        }
        // super runs for every item, btn_right included.
        return super.onOptionsItemSelected(item);
    }

    public boolean isFromSearch() {
        return isFromSearch;
    }

    public long getFromTargetMid() {
        return fromTargetMid;
    }

    public String getLocalExt() {
        return localExt;
    }
}
