package com.velsanor.talk.ui.nim;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velsanor.talk.R;
import com.velsanor.talk.app.AccountWhitelist;
import com.velsanor.talk.base.BaseFragment;
import com.velsanor.talk.ui.team.adapter.AllSessionAdapter;
import com.netease.nim.uikit.session.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The recent sessions of the NIM chat: pinned sessions first, then the latest first; a tap opens
 * the session. The list follows the SDK's recent-contact notifications.
 */
public class ChatListFragment extends BaseFragment {

    /** Bit of RecentContact.getTag() that pins a session to the top. */
    public static final long RECENT_TAG_STICKY = 1;

    /** Pinned sessions before the others; within each, the latest message first. */
    public static final Comparator<RecentContact> comp = (o1, o2) -> {
        // Only bit 1 counts, so the difference is -1, 0 or 1. A tag of 3 against a tag of 0 gives
        // 1 and puts the first contact above.
        long sticky = (o1.getTag() & RECENT_TAG_STICKY) - (o2.getTag() & RECENT_TAG_STICKY);
        if (sticky != 0) {
            return sticky > 0 ? -1 : 1;
        }
        // Newer time comes first: times 200 and 100 sort as 200, then 100.
        return Long.compare(o2.getTime(), o1.getTime());
    };

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private final List<RecentContact> items = new ArrayList<>();
    private AllSessionAdapter adapter;

    /**
     * A changed contact replaces any entry with the same contact id and session type, so a session
     * never shows twice.
     */
    private final Observer<List<RecentContact>> recentObserver = changed -> {
        for (RecentContact contact : changed) {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).getContactId().equals(contact.getContactId())
                        && items.get(i).getSessionType() == contact.getSessionType()) {
                    items.remove(i);
                }
            }
            // Accounts in AccountWhitelist are left out, both here and in the first query.
            if (!AccountWhitelist.getAccounts().contains(contact.getContactId())) {
                items.add(contact);
            }
        }
        refresh();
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
        adapter = new AllSessionAdapter(new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setNewData(items);
        adapter.setOnItemClickListener((a, view, position) -> {
            RecentContact contact = items.get(position);
            // Team sessions open as team chats. Every other session type opens as a one-to-one
            // chat.
            if (contact.getSessionType() == SessionTypeEnum.Team) {
                SessionHelper.startTeamSession(getActivity(), contact.getContactId());
            } else {
                SessionHelper.startP2PSession(getActivity(), contact.getContactId());
            }
        });
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                // On failure or an empty answer, the list stays as the observer left it.
                if (code != ResponseCode.RES_SUCCESS || recents == null) {
                    return;
                }
                // The query answer replaces whatever the list held.
                items.clear();
                for (RecentContact contact : recents) {
                    if (!AccountWhitelist.getAccounts().contains(contact.getContactId())) {
                        items.add(contact);
                    }
                }
                refresh();
            }
        });
    }

    private void refresh() {
        // The list is sorted on every change, because the observer appends changed contacts at the
        // end.
        Collections.sort(items, comp);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering ends the SDK's hold on the observer, which references this fragment and
        // its list.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
        super.onDestroy();
    }
}
