/*
 * Shows the user's friends as a letter-indexed contact list, with starred friends repeated in a
 * "星标好友" section at the top. On resume, and only after the host has called isRequestData(true),
 * getData checks the network, shows a progress dialog and fetches the friend list from ChatManager
 * on a new thread. The callback passes the list to setData, which builds and sorts ContactEntity
 * lists and then copies them into mDatas and mStars on the UI thread. mDatas is the same list
 * object the adapter was given in initView, so it is cleared and refilled rather than replaced.
 * Taps open the existing conversation or the user's profile, the side bar jumps to a section, and
 * a long press offers a confirmed friend deletion.
 */
package com.netease.nim.uikit.contact;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.app.ChannelManager;
import com.velsanor.talk.base.BaseFragment;
import com.velsanor.talk.ui.cxim.sort.letter.LetterComparator;
import com.velsanor.talk.ui.cxim.contact.entity.ContactEntity;
import com.velsanor.talk.ui.cxim.conversation.activity.ConversationActivity;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.team.activity.UserDataActivity;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.utils.DialogUtils;
import com.velsanor.talk.utils.ErrorCodeMessages;
import com.velsanor.talk.widget.SideBar;
import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.GeneralCallback;
import com.selbelia.mpImSdk.Remote.GetFriendListCallBack;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.contact.adapter.ContactsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友通讯录页面，星标好友排在列表最前面。
 */
public class MyFriendNewFragment extends BaseFragment {

    /**
     * Assigned by MyFriendNewFragment_ViewBinding from the inflated layout; the binding's unbind
     * sets all three views back to null.
     */
    @BindView(com.netease.nim.uikit.R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.dialog)
    TextView dialog;
    @BindView(R.id.sideBar)
    SideBar sideBar;

    /**
     * Kept as a field so the side-bar listener can scroll to an adapter position.
     */
    private LinearLayoutManager manager;

    /**
     * Backing list of the adapter, passed to it in initView. A starred friend is in it twice: once
     * in the star section at the front and once under its letter.
     */
    private List<ContactEntity> mDatas = new ArrayList<>();
    /**
     * Holds only the star-section copies, filled in setData alongside mDatas.
     */
    private List<ContactEntity> mStars = new ArrayList<>();
    private ContactsAdapter adapter;

    /**
     * Created in initView; setData sorts both lists with it, so initView must run before any data
     * arrives.
     */
    private LetterComparator mPinyinComparator;
    /**
     * Set when a fetch starts and cleared when setData runs or the fetch fails, so later onResume
     * calls can reload.
     */
    private boolean isLoading = false;

    /**
     * Groups entries by their letters value, and LinkedHashMap keeps sections in first-seen order.
     * For letters "星标好友", "A", "A", "B" it returns three keys holding 1, 2 and 1 entries.
     */
    private Map<String, List<ContactEntity>> getGroupMapList(List<ContactEntity> mDatas) {
        Map<String, List<ContactEntity>> mDatasMap = new LinkedHashMap<>();
        for (ContactEntity contactEntity : mDatas) {
            List<ContactEntity> contactEntities = mDatasMap.get(contactEntity.getLetters());
            if (contactEntities == null) {
                contactEntities = new ArrayList<>();
                contactEntities.add(contactEntity);
                mDatasMap.put(contactEntity.getLetters(), contactEntities);
            } else {
                contactEntities.add(contactEntity);
                mDatasMap.put(contactEntity.getLetters(), contactEntities);
            }
        }
        return mDatasMap;
    }

    private void initListener() {
        // The side bar passes a section label, and only its first character is used to find the
        // section. A result of -1 means no row has that section, so nothing scrolls. Offset 0 puts
        // the section's first row at the top.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    manager.scrollToPositionWithOffset(position, 0);
                }
            }
        });

        adapter.setOnItemClickListener(new ContactsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {

                // Guards against a click arriving after the list has been emptied.
                if (mDatas.isEmpty()) {
                    return;
                }
                // The index refers to mDatas, star section included, so the same uid can be
                // reached from two rows.
                String uid = mDatas.get(i).getFriend_uid();
                // If the uid already has a channel, the chat opens as a one-to-one conversation
                // (convType 0) with fromTargetMid 0; otherwise the user's profile page opens.
                boolean isDialogEexist = ChannelManager.getChannelIds().contains(uid);
                if (isDialogEexist) {
                    Intent intent = new Intent(getActivity(), ConversationActivity.class);
                    intent.putExtra("target", uid);
                    intent.putExtra("convType", 0);
                    intent.putExtra("fromTargetMid", 0);
                    startActivity(intent);
                } else {
                    UserDataActivity.startAction(getActivity(), uid);
                }
            }

            @Override
            public void onItemLongClick(int position) {
                // Looks up the uid now so that the delete action, which runs later from the
                // dialog, keeps this friend and position.
                String accid = mDatas.get(position).getFriend_uid();
                DialogUtils.DialogOptions options = new DialogUtils.DialogOptions();
                options.addItem(new DialogUtils.DialogOptions.DialogItem("删除好友", new CustomAlertDialog.onSeparateItemClickListener() {
                    @Override
                    public void onClick() {
                        onRemoveFriend(accid, position);
                    }
                }));
                DialogUtils.showDialog(getActivity(), options);

            }
        });
    }

    /**
     * Stops with a toast when offline. Otherwise it asks for confirmation, and only the "删除"
     * button calls ChatManager.deleteFriend.
     */
    private void onRemoveFriend(String account, final int position) {
        if (!NetworkUtil.isNetAvailable(getActivity())) {
            Toast.makeText(getActivity(), com.netease.nim.uikit.R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
            return;
        }

        ShowAleryDialog("提示", getString(R.string.remove_friend_tip), "取消",
                "删除", (dialog, which) -> ChatManager.Instance().deleteFriend(account, new GeneralCallback() {
                    @Override
                    public void onFail(int errorCode, String reason) {
                        // Shows the server's reason when one is given, or else the text mapped
                        // from the error code.
                        if (!TextUtils.isEmpty(reason)) {
                            ToastUtils.show(reason);
                        } else {
                            ToastUtils.show(ErrorCodeMessages.getInstance(getActivity()).getMessageForCode(errorCode));
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // The star flag is read from the local friend record's ext, the same test
                        // setData uses, to decide whether mStars must also change.
                        FriendBean friendBean = ChatManager.Instance().getLocalFriendInfo(account);
                        String ext = friendBean.getLocalExt();
                        boolean isStar = FriendDataCache.getInstance().isStarFriend(ext);
                        if (getActivity() == null) {
                            return;
                        }
                        // The list update and notify run on the UI thread, as in setData.
                        getActivity().runOnUiThread(() -> {
                            // Removes the pressed row's entity from mStars; which element matches
                            // depends on ContactEntity equality.
                            if (isStar) {
                                mStars.remove(mDatas.get(position));
                            }
                            // Removes every entry with this uid, so a starred friend's star copy
                            // and letter copy both go. Iterator.remove avoids a
                            // ConcurrentModificationException while looping.
                            for (Iterator<ContactEntity> it = mDatas.iterator(); it.hasNext(); ) {
                                ContactEntity bean = it.next();
                                if (TextUtils.equals(account, bean.getFriend_uid())) {
                                    //调用集合的remove方法删除
                                    it.remove();
                                }
                            }
                            // A full refresh, because the removals shift the positions of all
                            // later rows.
                            adapter.notifyDataSetChanged();
                        });
                    }
                }));


    }

    /**
     * 把好友列表转换成通讯录数据，星标好友额外放在最前面
     */
    final void setData(List<FriendBean> datas) {
        // Builds fresh local lists off the UI thread, so the adapter's list changes only in the
        // posted block below.
        List<ContactEntity> entities = new ArrayList<>();
        List<ContactEntity> stars = new ArrayList<>();
        isLoading = false;
        // An empty input skips building, and the UI block then clears both lists, leaving an empty
        // contact list.
        if (!datas.isEmpty()) {
            for (int i = 0; i < datas.size(); i++) {
                FriendBean friendBean = datas.get(i);
                String ext = friendBean.getLocalExt();
                boolean isStar = FriendDataCache.getInstance().isStarFriend(ext);
                //普通好友
                ContactEntity contactEntity = new ContactEntity();
                contactEntity.setAlias(friendBean.getAlias());
                contactEntity.setAvatar(friendBean.getAvatar());
                contactEntity.setDisplay_name(friendBean.getDisplay_name());
                contactEntity.setFriend_uid(friendBean.getFriend_uid());
                contactEntity.setExtra(ext);
                //星标好友
                if (isStar) {
                    // A separate entity is made for the star section so that its "星标好友" letters do
                    // not overwrite the letter section of the normal entry.
                    ContactEntity starContactEntity = new ContactEntity();
                    starContactEntity.setAlias(friendBean.getAlias());
                    starContactEntity.setAvatar(friendBean.getAvatar());
                    starContactEntity.setDisplay_name(friendBean.getDisplay_name());
                    starContactEntity.setFriend_uid(friendBean.getFriend_uid());
                    starContactEntity.setLetters("星标好友");
                    starContactEntity.setExtra(ext);
                    stars.add(starContactEntity);
                }

                // The alias is used for sorting when it is set; otherwise the display name is
                // used.
                String name;
                if (!TextUtils.isEmpty(friendBean.getAlias())) {
                    name = friendBean.getAlias();
                } else {
                    name = friendBean.getDisplay_name();
                }
                // The section is the first pinyin character, upper-cased. For pinyin "zhang" it is
                // "Z", and for "1abc" it is "#"; an empty pinyin also gives "#".
                String pinyin = BaseUtil.toPinyin(name);
                if (!TextUtils.isEmpty(pinyin)) {
                    String sortString = pinyin.substring(0, 1).toUpperCase();
                    // 正则表达式，判断首字母是否是英文字母

                    if (sortString.matches("[A-Z]")) {
                        contactEntity.setLetters(sortString.toUpperCase());
                    } else {
                        contactEntity.setLetters("#");
                    }

                } else {
                    contactEntity.setLetters("#");
                }
                entities.add(contactEntity);
            }
            // Each list is sorted on its own and the stars are inserted at index 0, so the star
            // section stays first whatever the comparator does with its label.
            Collections.sort(stars, mPinyinComparator);
            Collections.sort(entities, mPinyinComparator);
            entities.addAll(0, stars);
        }
        if (getActivity() != null) {
            // setData runs on the SDK callback thread, so the list update and notify are posted
            // to the UI thread. They are skipped if the fragment has been detached.
            getActivity().runOnUiThread(() -> {
                // Clears and refills the adapter's own list object instead of assigning a new
                // list, which the adapter would not see.
                mDatas.clear();
                mDatas.addAll(entities);
                mStars.clear();
                mStars.addAll(stars);
                adapter.notifyDataSetChanged();
            });
        }
    }


    /**
     * Returns early when offline without setting isLoading, so the next resume tries again.
     * Otherwise it marks the load in progress and shows a non-cancellable progress dialog before
     * starting the fetch thread.
     */
    public void getData() {
        if (!NetworkUtil.isNetAvailable(getContext())) {
            ToastUtils.show("网络连接失败，请检查你的网络设置");
            return;
        }
        isLoading = true;
        DialogMaker.showProgressDialog(getActivity(), "加载中", false);

        new Thread(() -> {
            // If the stored flag is false, getFriendList is called with true, and the flag is set
            // only after that call succeeds. Once it is set, later loads pass false. A failed
            // first load therefore repeats the true call.
            boolean isFalse = AppPreferences.isFirstRequestContact();
            if (isFalse) {
                ChatManager.Instance().getFriendList(false, new GetFriendListCallBack() {
                    @Override
                    public void onSuccess(List<FriendBean> list) {
                        setData(list);
                        // The dialog is dismissed after setData has posted its UI update, so the
                        // list refreshes after or around the dialog closing.
                        DialogMaker.dismissProgressDialog();
                    }

                    @Override
                    public void onFail(int errorCode, String reason) {
                        if (!TextUtils.isEmpty(reason)) {
                            ToastUtils.show(reason);
                        } else {
                            ToastUtils.show(ErrorCodeMessages.getInstance(getContext()).getMessageForCode(errorCode));
                        }
                        // Cleared here so that the next onResume can retry after a failure.
                        isLoading = false;
                        DialogMaker.dismissProgressDialog();
                    }
                });
            } else {
                ChatManager.Instance().getFriendList(true, new GetFriendListCallBack() {
                    @Override
                    public void onSuccess(List<FriendBean> list) {
                        setData(list);
                        AppPreferences.setFirstRequestContact(true);
                        DialogMaker.dismissProgressDialog();
                    }

                    @Override
                    public void onFail(int errorCode, String reason) {
                        if (!TextUtils.isEmpty(reason)) {
                            ToastUtils.show(reason);
                        } else {
                            ToastUtils.show(ErrorCodeMessages.getInstance(getActivity()).getMessageForCode(errorCode));
                        }
                        isLoading = false;
                        DialogMaker.dismissProgressDialog();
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

        // Order matters: the comparator and adapter must exist before initListener, which uses the
        // adapter, and before any setData call.
        mPinyinComparator = new LetterComparator();
        sideBar.setTextView(dialog);
        adapter = new ContactsAdapter(getActivity(), mDatas, false, true);
        manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        initListener();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_my_friend_new;
    }

    @Override
    public void initPresenter() {

    }

    /**
     * Set by the host through isRequestData; while it is false, onResume never fetches.
     */
    private boolean isRequestData = false;


    public void isRequestData(boolean isRequestData) {
        this.isRequestData = isRequestData;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the fetch while one is still in flight, so repeated resumes do not start duplicate
        // requests.
        if (isLoading) {
            return;
        }
        String message = "onResume: " + isRequestData;
        if (isRequestData) {
            getData();
        }
    }
}
