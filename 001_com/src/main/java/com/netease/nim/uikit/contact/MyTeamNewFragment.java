package com.netease.nim.uikit.contact;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.BindView;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseFragment;
import com.velsanor.talk.ui.cxim.sort.letter.LetterComparator;
import com.velsanor.talk.ui.cxim.contact.adapter.ContactExpandableAdapter;
import com.velsanor.talk.ui.cxim.contact.entity.ContactEntity;
import com.velsanor.talk.ui.cxim.conversation.activity.ConversationActivity;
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

public class MyTeamNewFragment extends BaseFragment {


    @BindView(R.id.expandableListView)
    ExpandableListView expandableListView;

    private ContactExpandableAdapter adapter;
    /**
     * managerGroups and joinGroups are the child lists at childTeams index 0 and 1, matching the
     * header order in groups; they are always cleared and refilled, never reassigned.
     */
    private List<ContactEntity> managerGroups = new ArrayList<>();
    private List<ContactEntity> joinGroups = new ArrayList<>();
    private List<String> groups = new ArrayList<>();
    private List<List<ContactEntity>> childTeams = new ArrayList<>();
    private LetterComparator mPinyinComparator;

    /**
     * Set in initData and cleared on failure, at the end of setData, or when setData finds the
     * fragment detached; while it is true, onResume does nothing.
     */
    private boolean isLoading = false;

    private void initListener() {
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Toggles the group by hand without animation. Returning true consumes the click
                // so the list's default toggle does not also run.
                if (parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(groupPosition);
                } else {
                    parent.expandGroup(groupPosition, false);
                }
                return true;
            }
        });
        expandableListView.setOnChildClickListener((ExpandableListView parent, View v, int groupPosition, int childPosition, long id) -> {

            // groupPosition 0 is managed groups and 1 is joined groups, the same order as
            // childTeams.
            final ContactEntity team = childTeams.get(groupPosition).get(childPosition);
            Intent intent = new Intent(getActivity(), ConversationActivity.class);
            ConversationBean bean = ChatManager.Instance().getConversation(team.getFriend_uid());
            // When a local conversation exists, its last message id is passed as fromTargetMid;
            // otherwise that extra is left out.
            if (bean != null) {
                intent.putExtra("fromTargetMid", bean.getLastMid());
            }
            intent.putExtra("target", team.getFriend_uid());
            // convType 1 marks a group chat; the friend list opens one-to-one chats with 0.
            intent.putExtra("convType", 1);
            intent.putExtra("nickName", team.getAlias());
            startActivity(intent);
            return true;
        });
    }

    /**
     * 按角色把群列表分成我管理的群和我加入的群
     */
    final void setData(List<GroupInfo> datas) {
        // SDK callbacks can arrive on a worker thread, and the lists shared with the adapter must
        // change only on the main thread, so the call re-posts itself. If the fragment is
        // detached, the data is dropped but isLoading is still cleared.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> setData(datas));
            } else {
                isLoading = false;
            }
            return;
        }
        // Rebuilt on every call so there are always exactly two headers and no entries left from
        // the previous load.
        groups.clear();
        joinGroups.clear();
        managerGroups.clear();
        groups.add("我管理的群聊");
        groups.add("我加入的群聊");
        for (int i = 0; i < datas.size(); i++) {
            GroupInfo groupInfo = datas.get(i);
            String message = "setData: " + groupInfo.getName();
            String ext = groupInfo.getRemoteExt();
            // Only groups with status 0 or 1 are listed, and groups that TeamDataCache marks as
            // tribes from their remote ext are skipped.
            if (groupInfo.getStatus() == 0 || groupInfo.getStatus() == 1) {
                boolean isTrib = TeamDataCache.getInstance().isTribe(ext);
                if (isTrib) {
                    continue;
                }
                ContactEntity contactEntity = new ContactEntity();
                contactEntity.setExtra(ext);
                // Role 0 goes to the joined list; any other role value goes to the managed list.
                if (groupInfo.getMyrole() == 0) {
                    //我加入的群
                    String pinyin = BaseUtil.toPinyin(datas.get(i).getName());
                    if (!TextUtils.isEmpty(pinyin)) {
                        String sortString = pinyin.substring(0, 1).toUpperCase();
                        // 正则表达式，判断首字母是否是英文字母

                        if (sortString.matches("[A-Z]")) {
                            contactEntity.setLetters(sortString.toUpperCase());
                        } else {
                            if (sortString.equals("@")) {
                                contactEntity.setLetters("@");
                            } else {
                                contactEntity.setLetters("#");
                            }

                        }

                    } else {
                        contactEntity.setLetters("#");
                    }
                    contactEntity.setAvatar(groupInfo.getPortrait());
                    contactEntity.setAlias(groupInfo.getName());
                    contactEntity.setStatus(groupInfo.getStatus());
                    contactEntity.setDisplay_name(groupInfo.getName());
                    contactEntity.setFriend_uid(groupInfo.getGroup_id());
                    contactEntity.setType(1);
                    joinGroups.add(contactEntity);
                } else {
                    //我管理的群
                    String pinyin = BaseUtil.toPinyin(datas.get(i).getName());
                    if (!TextUtils.isEmpty(pinyin)) {
                        String sortString = pinyin.substring(0, 1).toUpperCase();
                        // 正则表达式，判断首字母是否是英文字母

                        if (sortString.matches("[A-Z]")) {
                            contactEntity.setLetters(sortString.toUpperCase());
                        } else {
                            if (sortString.equals("@")) {
                                contactEntity.setLetters("@");
                            } else {
                                contactEntity.setLetters("#");
                            }

                        }

                    } else {
                        contactEntity.setLetters("#");
                    }
                    contactEntity.setAvatar(groupInfo.getPortrait());
                    contactEntity.setAlias(groupInfo.getName());
                    contactEntity.setStatus(groupInfo.getStatus());
                    contactEntity.setDisplay_name(groupInfo.getName());
                    contactEntity.setFriend_uid(groupInfo.getGroup_id());
                    contactEntity.setType(1);
                    managerGroups.add(contactEntity);

                }


            }
        }
        // Cleared before sorting and notifying, since this point is reached only on the main
        // thread with the lists rebuilt.
        isLoading = false;
        Collections.sort(joinGroups, mPinyinComparator);
        Collections.sort(managerGroups, mPinyinComparator);
        // Already on the main thread here, so runOnUiThread runs the notify at once.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> adapter.notifyDataSetChanged());
        }
    }

    /**
     * Returns when offline without setting isLoading, so the next resume tries again.
     */
    public void initData() {
        if (!NetworkUtil.isNetAvailable(getContext())) {
            ToastUtils.show("网络连接失败，请检查你的网络设置");
            return;
        }
        // isLoading is cleared in setData or when the fetch fails, so later resumes can reload.
        isLoading = true;
        new Thread(() -> {
            // When the stored flag is false, getGroupList is called with true, and the flag is set
            // only after success; later loads pass false.
            boolean isFalse = AppPreferences.isFirstRequestTeamGroup();
            if (isFalse) {
                ChatManager.Instance().getGroupList(false, new GroupListCallback() {
                    @Override
                    public void onSuccess(List<GroupInfo> list) {
                        setData(list);
                    }

                    @Override
                    public void onFail(int errorCode, String reason) {
                        // Cleared first so that a later resume can retry even if showing the toast
                        // fails.
                        isLoading = false;
                        if (!TextUtils.isEmpty(reason)) {
                            ToastUtils.show(reason);
                        } else {
                            ToastUtils.show(ErrorCodeMessages.getInstance(getContext()).getMessageForCode(errorCode));
                        }
                    }
                });
            } else {
                ChatManager.Instance().getGroupList(true, new GroupListCallback() {
                    @Override
                    public void onSuccess(List<GroupInfo> list) {
                        setData(list);
                        AppPreferences.setFirstRequestTeamGroup(true);
                    }

                    @Override
                    public void onFail(int errorCode, String reason) {
                        isLoading = false;
                        if (!TextUtils.isEmpty(reason)) {
                            ToastUtils.show(reason);
                        } else {
                            ToastUtils.show(ErrorCodeMessages.getInstance(getContext()).getMessageForCode(errorCode));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 数据初始化
     */
    @Override
    protected void initView() {
        // The comparator must exist before setData sorts. The two child lists are added in the
        // same order as the headers that setData adds.
        mPinyinComparator = new LetterComparator();
        childTeams.add(managerGroups);
        childTeams.add(joinGroups);

        adapter = new ContactExpandableAdapter(getActivity(), groups, childTeams);
        expandableListView.setAdapter(adapter);
        initListener();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_my_tribe;
    }

    @Override
    public void initPresenter() {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume except while a fetch is still running.
        if (isLoading) {
            return;
        }
        initData();
    }
}
