package com.velsanor.talk.ui.nim;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.DefaultRecentCustomization;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.RecentCustomization;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.recent.P2PTeamDraftHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseFragment;
import com.velsanor.talk.event.DraftEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The NIM sessions of the home tab (SessionFragment): sessions stuck to the top first, then the
 * latest first, each with its avatar, name, last message or draft, time and unread count. A tap
 * opens the chat. It keeps the draft a closing chat posts ("draft") and stores and re-sorts a
 * session whose settings changed ("REFRESH_MESSAGE", "recent").
 */
public class ChatListFragment extends BaseFragment {

    /** Tag bit of a session stuck to the top (as ChatInfoActivity sets it). */
    public static final long RECENT_TAG_STICKY = 1;

    /** Sessions stuck to the top before the others, each group latest first. */
    public static Comparator<RecentContact> comp = new Comparator<RecentContact>() {
        @Override
        public int compare(RecentContact o1, RecentContact o2) {
            long sticky = (o1.getTag() & RECENT_TAG_STICKY) - (o2.getTag() & RECENT_TAG_STICKY);
            if (sticky != 0) {
                return sticky > 0 ? -1 : 1;
            }
            return Long.compare(o2.getTime(), o1.getTime());
        }
    };

    private final List<RecentContact> items = new ArrayList<>();
    private BaseQuickAdapter<RecentContact, BaseViewHolder> adapter;
    private TextView emptyView;

    private final Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> changed) {
            for (RecentContact recent : changed) {
                int index = indexOf(recent);
                if (index >= 0) {
                    items.set(index, recent);
                } else {
                    items.add(recent);
                }
            }
            refresh();
        }
    };

    private final Observer<RecentContact> deleteObserver = new Observer<RecentContact>() {
        @Override
        public void onEvent(RecentContact recent) {
            int index = indexOf(recent);
            if (index >= 0) {
                items.remove(index);
                refresh();
            }
        }
    };

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_chat_list;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    protected void initView() {
        emptyView = rootView.findViewById(R.id.txt_chat_list_empty);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_chat_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BaseQuickAdapter<RecentContact, BaseViewHolder>(R.layout.item_chat_list, items) {
            @Override
            protected void convert(BaseViewHolder helper, RecentContact item) {
                bindRecent(helper, item);
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                RecentContact recent = items.get(position);
                if (recent.getSessionType() == SessionTypeEnum.Team) {
                    NimUIKit.startTeamSession(getActivity(), recent.getContactId(), null);
                } else {
                    NimUIKit.startP2PSession(getActivity(), recent.getContactId(), null);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        mRxManager.on("draft", (DraftEvent event) -> {
            RecentContact recent = event.getRecentContact();
            if (!TextUtils.isEmpty(event.getContent())) {
                P2PTeamDraftHelper.setRecentContactDraft(recent, event.getContent());
            } else if (P2PTeamDraftHelper.hasDraftExtention(recent)) {
                P2PTeamDraftHelper.clearRecentContactDraft(recent);
            }
            loadRecents();
        });
        mRxManager.on("REFRESH_MESSAGE", this::storeAndReload);
        mRxManager.on("recent", this::storeAndReload);

        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContactDeleted(deleteObserver, true);
        loadRecents();
    }

    @Override
    public void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContactDeleted(deleteObserver, false);
        super.onDestroy();
    }

    /** A session whose settings changed (stuck to the top, muted …) is stored, then the list is read again. */
    private void storeAndReload(RecentContact recent) {
        if (recent != null) {
            NIMClient.getService(MsgService.class).updateRecent(recent);
        }
        loadRecents();
    }

    private void loadRecents() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                items.clear();
                if (recents != null) {
                    items.addAll(recents);
                }
                refresh();
            }
        });
    }

    private void refresh() {
        if (adapter == null) {
            return;
        }
        Collections.sort(items, comp);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private int indexOf(RecentContact recent) {
        for (int i = 0; i < items.size(); i++) {
            RecentContact item = items.get(i);
            if (TextUtils.equals(item.getContactId(), recent.getContactId()) && item.getSessionType() == recent.getSessionType()) {
                return i;
            }
        }
        return -1;
    }

    private void bindRecent(BaseViewHolder helper, RecentContact recent) {
        boolean team = recent.getSessionType() == SessionTypeEnum.Team;
        HeadImageView head = helper.getView(R.id.img_chat_head);
        if (team) {
            head.loadTeamIconByTeam(TeamDataCache.getInstance().getTeamById(recent.getContactId()));
        } else {
            head.loadBuddyAvatar(recent.getContactId());
        }
        helper.setText(R.id.txt_chat_name, team
                ? TeamDataCache.getInstance().getTeamName(recent.getContactId())
                : NimUserInfoCache.getInstance().getUserDisplayName(recent.getContactId()));

        TextView content = helper.getView(R.id.txt_chat_content);
        if (P2PTeamDraftHelper.hasDraftExtention(recent)) {
            content.setText(P2PTeamDraftHelper.getDraftAlertString((String) recent.getExtension().get(P2PTeamDraftHelper.KEY_DRAFT)));
            content.setTextColor(ContextCompat.getColor(content.getContext(), R.color.chat_list_draft));
        } else {
            RecentCustomization customization = NimUIKit.getRecentCustomization() != null
                    ? NimUIKit.getRecentCustomization() : new DefaultRecentCustomization();
            content.setText(customization.getDefaultDigest(recent));
            content.setTextColor(ContextCompat.getColor(content.getContext(), R.color.chat_list_digest));
        }

        helper.setText(R.id.txt_chat_time, recent.getTime() > 0 ? TimeUtil.getTimeShowString(recent.getTime(), true) : "");
        int unread = recent.getUnreadCount();
        helper.setVisible(R.id.txt_chat_unread, unread > 0);
        helper.setText(R.id.txt_chat_unread, unread > 99 ? "99+" : String.valueOf(unread));
        helper.setBackgroundRes(R.id.lin_chat_item, (recent.getTag() & RECENT_TAG_STICKY) != 0
                ? R.color.chat_list_sticky_bg : R.color.chat_list_bg);
    }
}
