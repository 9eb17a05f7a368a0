/*
 * Shows the user's chat groups that are tribes in an expandable list, under two group titles.
 * initData asks ChatManager for the group list, and the success callback posts setData to the main
 * thread. setData rebuilds both child lists in place, sorts them and notifies the adapter. The
 * isLoading flag is set by initData and cleared by setData or by a failure, so onResume never
 * starts a second request while one is pending. Tapping a tribe opens its group conversation.
 */
package com.velsanor.talk.ui.cxim.contact.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ExpandableListView;

import butterknife.BindView;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseFragment;
import com.velsanor.talk.ui.cxim.contact.adapter.ContactExpandableAdapter;
import com.velsanor.talk.ui.cxim.contact.entity.ContactEntity;
import com.velsanor.talk.ui.cxim.conversation.activity.ConversationActivity;
import com.velsanor.talk.ui.cxim.sort.letter.LetterComparator;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.utils.ErrorCodeMessages;
import com.selbelia.mpImSdk.DataBase.Entities.ConversationBean;
import com.selbelia.mpImSdk.ImNet.entity.GroupInfo;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.GroupListCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 兴趣部落：the groups of the new IM that are tribes ("tribe": "1" in their extension), split into
 * the tribes I manage and the tribes I joined, each sorted by the first letter of the name.
 */
public class MyTribeNewFragment extends BaseFragment {

    @BindView(R.id.expandableListView)
    ExpandableListView expandableListView;

    private ContactExpandableAdapter adapter;
    private final List<ContactEntity> managerTribes = new ArrayList<>();
    private final List<ContactEntity> joinTribes = new ArrayList<>();
    private final List<String> groups = new ArrayList<>();
    /**
     * Holds the same list objects as managerTribes and joinTribes, added once in initView and in
     * the same order as the titles in groups (managed first, joined second). Because of this,
     * setData can refill them in place and the adapter sees the change without being rebuilt.
     */
    private final List<List<ContactEntity>> childTribes = new ArrayList<>();
    private LetterComparator mPinyinComparator;
    private boolean isLoading = false;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_my_tribe;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    protected void initView() {
        mPinyinComparator = new LetterComparator();
        childTribes.add(managerTribes);
        childTribes.add(joinTribes);
        // The adapter keeps groups and childTribes by reference, so later changes need only
        // notifyDataSetChanged.
        adapter = new ContactExpandableAdapter(getActivity(), groups, childTribes);
        expandableListView.setAdapter(adapter);
        expandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            // groupPosition 0 is the managed list and 1 the joined list, matching the order set up
            // above.
            ContactEntity tribe = childTribes.get(groupPosition).get(childPosition);
            Intent intent = new Intent(getActivity(), ConversationActivity.class);
            // The last message id goes in as "fromTargetMid" only when a local conversation with
            // this group already exists; otherwise the extra is left out.
            ConversationBean bean = ChatManager.Instance().getConversation(tribe.getFriend_uid());
            if (bean != null) {
                intent.putExtra("fromTargetMid", bean.getLastMid());
            }
            intent.putExtra("target", tribe.getFriend_uid());
            intent.putExtra("convType", 1);
            intent.putExtra("nickName", tribe.getAlias());
            startActivity(intent);
            // Returning true marks the click as handled.
            return true;
        });
    }

    final void setData(List<GroupInfo> datas) {
        // The titles are cleared and added again on every load, so groups always holds exactly two
        // entries.
        groups.clear();
        managerTribes.clear();
        joinTribes.clear();
        groups.add("我管理的部落");
        groups.add("我加入的部落");
        for (GroupInfo groupInfo : datas) {
            String ext = groupInfo.getRemoteExt();
            // Any status other than 0 or 1, or a group whose extension TeamDataCache does not
            // report as a tribe, is dropped.
            if ((groupInfo.getStatus() != 0 && groupInfo.getStatus() != 1) || !TeamDataCache.getInstance().isTribe(ext)) {
                continue;
            }
            ContactEntity contactEntity = new ContactEntity();
            contactEntity.setExtra(ext);
            String pinyin = BaseUtil.toPinyin(groupInfo.getName());
            // The index letter is the first pinyin character, upper-cased. Example: a pinyin
            // beginning "lan" gives "L". A pinyin beginning with a digit gives "3", which fails
            // [A-Z] and becomes "#". An empty pinyin also becomes "#". Only "@" survives apart
            // from A–Z.
            String letter = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();
            contactEntity.setLetters(letter.matches("[A-Z]") || letter.equals("@") ? letter : "#");
            contactEntity.setAvatar(groupInfo.getPortrait());
            contactEntity.setAlias(groupInfo.getName());
            contactEntity.setStatus(groupInfo.getStatus());
            contactEntity.setDisplay_name(groupInfo.getName());
            contactEntity.setFriend_uid(groupInfo.getGroup_id());
            // setType(1) is set for every tribe. After this, the entity goes to joinTribes when
            // myrole is 0 and to managerTribes for any other role.
            contactEntity.setType(1);
            (groupInfo.getMyrole() == 0 ? joinTribes : managerTribes).add(contactEntity);
        }
        // Clearing the flag here lets the next onResume load again.
        isLoading = false;
        // Each list is sorted on its own with LetterComparator, so order never crosses between the
        // managed and joined sections.
        Collections.sort(joinTribes, mPinyinComparator);
        Collections.sort(managerTribes, mPinyinComparator);
        // If the fragment is detached, the lists are still refilled but the adapter is not
        // notified.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> adapter.notifyDataSetChanged());
        }
    }

    public void initData() {
        // With no network nothing is requested and isLoading stays false, so the next onResume
        // tries again.
        if (!NetworkUtil.isNetAvailable(getContext())) {
            ToastUtils.show("网络连接失败，请检查你的网络设置");
            return;
        }
        isLoading = true;
        // While the stored flag is false, the list is requested with remote set to true. Once such
        // a request succeeds the flag is saved as true, and every later call passes false.
        boolean remote = !AppPreferences.isFirstRequestTribeGroup();
        ChatManager.Instance().getGroupList(remote, new GroupListCallback() {
            @Override
            public void onSuccess(List<GroupInfo> list) {
                // setData is posted to the main looper, but the preference flag is saved at once
                // on the callback's thread.
                new Handler(Looper.getMainLooper()).post(() -> setData(list));
                if (remote) {
                    AppPreferences.setFirstRequestTribeGroup(true);
                }
            }

            @Override
            public void onFail(int errorCode, String reason) {
                // A failure clears the flag, so the next onResume retries.
                isLoading = false;
                if (!TextUtils.isEmpty(reason)) {
                    ToastUtils.show(reason);
                } else {
                    // With no reason text, the message comes from ErrorCodeMessages for the
                    // numeric code.
                    ToastUtils.show(ErrorCodeMessages.getInstance(getContext()).getMessageForCode(errorCode));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A load is started on every resume unless one is already pending.
        if (!isLoading) {
            initData();
        }
    }
}
