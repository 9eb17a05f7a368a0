/*
 * Shows the members of one group in a searchable list indexed by first letter, and lets the user
 * pick one member. The pick is either returned to the caller as a result, or used to hand over
 * group ownership after a confirmation dialog. Intent extras read in initPresenter set the group
 * id, whether members come from ChatManager, and the mode. initView then builds the list, search
 * box and side bar, and loads members into fullTribeData as sorted TeamMemberBeanNew items.
 * MemberFilter snapshots that list and publishes matching subsets into the adapter, while
 * mSelectTribeMember holds the current pick for both the click handler and the confirm menu item.
 */
package com.velsanor.talk.ui.redpacket.activity;

import com.velsanor.talk.utils.ViewUtils;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.cxim.adapter.SelectMemberNewAdapter;
import com.velsanor.talk.ui.cxim.TeamMemberComparator;
import com.velsanor.talk.ui.cxim.bean.TeamMemberBeanNew;
import com.velsanor.talk.ui.cxim.contact.entity.ContactEntity;
import com.velsanor.talk.ui.tribe.api.TribeApi;
import com.velsanor.talk.ui.redpacket.bean.TeamMemberBean;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.utils.ErrorCodeMessages;
import com.velsanor.talk.widget.ClearEditText;
import com.velsanor.talk.widget.MyToolbar;
import com.velsanor.talk.widget.SideBar;
import com.selbelia.mpImSdk.DataBase.Entities.GroupMemberDb;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.GetGroupMemberListCallBack;
import com.netease.nim.uikit.model.ToolBarOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TeamMemberManagerActivity extends BaseActivity {
    public static final String KEY_TEAM_ID = "KEY_TEAM_ID";
    public static final String KEY_SELECT_MEMBER = "KEY_SELECT_MEMBER";
    public static final String KEY_ACTION = "KEY_ACTION";
    /**
     * Fallback mode when KEY_ACTION is absent: checkboxes are enabled, the confirm menu is
     * inflated, and a tap selects a member.
     */
    public static final int ACTION_DEFAULT = 1048576;
    /**
     * Mode where a tap opens the ownership-transfer dialog instead of selecting, and no options
     * menu is inflated.
     */
    public static final int ACTION_MANAGER_ASSIGNMENT = 1048577;
    String teamId;
    private int action;
    private TeamMemberBean mSelectMember;
    /**
     * Member picked in the list; the confirm item returns it. After members load it is re-matched
     * by uid and replaced with the freshly built item.
     */
    private TeamMemberBeanNew mSelectTribeMember;

    @BindView(R.id.mTitle)
    TextView mTitle;
    @BindView(com.xsf.zxing.R.id.mToolbar)
    MyToolbar mToolbar;
    @BindView(R.id.edt_search)
    ClearEditText edtSearch;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.activity_select_member)
    LinearLayout activitySelectMember;
    @BindView(R.id.dialog)
    TextView dialog;
    @BindView(R.id.sideBar)
    SideBar sideBar;
    /**
     * Source list for filtering when isFromNewTribe is false.
     */
    private List<TeamMemberBean> fullData;
    private boolean isFromNewTribe;
    private List<TeamMemberBeanNew> fullTribeData;
    /**
     * Captured in onPrepareOptionsMenu, so it stays null until the menu is prepared; every
     * visibility change checks it first.
     */
    private MenuItem btn_right;
    private SelectMemberNewAdapter mSelectMemberNewAdapter;
    /**
     * Created on the first text change in the search box and reused after that.
     */
    private Filter mFilter;
    /**
     * Guards the snapshot copies that the filter makes of the original lists.
     */
    private final Object mLock = new Object();

    private TeamMemberComparator mTeamMemberComparator;
    private LinearLayoutManager mLinearLayoutManager;
    private ArrayList<TeamMemberBean> mOriginalValues;
    /**
     * Copy of fullTribeData taken on the first filter run; all later filtering works from this
     * copy rather than from fullTribeData.
     */
    private ArrayList<TeamMemberBeanNew> mOriginalTribeValues;

    private int page = 0;
    private int pageSize = 20;

    /**
     * 根据首字母分组成员
     */
    private Map<String, List<TeamMemberBeanNew>> getGroupMapList(List<TeamMemberBeanNew> nowList) {
        // A LinkedHashMap keeps groups in the order each initial first appears; for example,
        // initials a, b, a give {a: [first, third], b: [second]}.
        Map<String, List<TeamMemberBeanNew>> groupMap = new LinkedHashMap<>();
        for (TeamMemberBeanNew teamMemberBeanNew : nowList) {
            List<TeamMemberBeanNew> list = groupMap.get(teamMemberBeanNew.getInitial());
            if (list == null) {
                list = new ArrayList<>();
                list.add(teamMemberBeanNew);
                groupMap.put(teamMemberBeanNew.getInitial(), list);
            } else {
                list.add(teamMemberBeanNew);
            }
        }
        return groupMap;
    }

    @Override
    public void initPresenter() {
        // Without an intent, every field keeps its default: teamId stays null so nothing loads,
        // and action stays 0, which matches neither mode constant.
        if (null == getIntent()) {
            return;
        }

        if (getIntent().hasExtra(KEY_TEAM_ID)) {
            teamId = getIntent().getStringExtra(KEY_TEAM_ID);
        }

        if (getIntent().hasExtra("isFromNewTribe")) {
            isFromNewTribe = getIntent().getBooleanExtra("isFromNewTribe", false);
        }

        if (getIntent().hasExtra(KEY_SELECT_MEMBER)) {
            mSelectMember = getIntent().getParcelableExtra(KEY_SELECT_MEMBER);
        }

        // Reads the mode unconditionally, falling back to ACTION_DEFAULT when the extra is
        // missing.
        action = getIntent().getIntExtra(KEY_ACTION, ACTION_DEFAULT);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Passes the side bar the TextView it uses to show the letter being touched.
        sideBar.setTextView(dialog);
        mTeamMemberComparator = new TeamMemberComparator();
        // The title text depends on action, which initPresenter has already set.
        initTitleBar();
        initListener();

        mLinearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // The adapter, side bar and item clicks are set up only for members loaded through
        // ChatManager.
        if (isFromNewTribe) {
            sideBar.setVisibility(View.VISIBLE);
            mSelectMemberNewAdapter = new SelectMemberNewAdapter();
            mRecyclerView.setAdapter(mSelectMemberNewAdapter);
            // Checkboxes are enabled only in default mode; in assignment mode a tap goes straight
            // to the dialog.
            mSelectMemberNewAdapter.setCheckBoxEnable(action == ACTION_DEFAULT);
            mSelectMemberNewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (null == adapter || !(adapter instanceof SelectMemberNewAdapter) || null == view) {
                        return;
                    }

                    TeamMemberBeanNew teamMemberBeanNew = null;
                    ContactEntity contactEntity = null;
                    if (null != adapter.getData() && !adapter.getData().isEmpty()) {
                        if (null != adapter.getData().get(position) && adapter.getData().get(position) instanceof TeamMemberBeanNew) {
                            teamMemberBeanNew = (TeamMemberBeanNew) adapter.getData().get(position);
                            contactEntity = teamMemberBeanNew.getContactEntity();

                            if (null == teamMemberBeanNew || null == contactEntity) {
                                ToastUtils.showToast("获取用户信息失败！");
                                return;
                            }

                            // Tapping your own entry does nothing.
                            if (TextUtils.equals(contactEntity.getFriend_uid(), ChatManager.Instance().getUserId())) {
                                return;
                            }
                        }

                        // In assignment mode no selection state changes; the member goes straight
                        // to the confirmation dialog.
                        if (action == ACTION_MANAGER_ASSIGNMENT) {
                            managreAssignment(teamMemberBeanNew);
                            return;
                        }

                        SelectMemberNewAdapter newAdapter = (SelectMemberNewAdapter) adapter;
                        // Re-tapping the member that is already selected changes nothing.
                        if (null == newAdapter || teamMemberBeanNew.isSelected()) {
                            return;
                        }
                        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

                        // Finds the previous pick in the currently shown data using indexOf, which
                        // relies on the item's equals. The result is -1 when nothing was picked or
                        // the filter has hidden that item.
                        int oldSelectPosition = -1;
                        if (null != adapter.getData() && !adapter.getData().isEmpty()) {
                            oldSelectPosition = adapter.getData().indexOf(mSelectTribeMember);
                        }
                        if (-1 != oldSelectPosition) {

                            // If the old row is on screen, its checkbox is unchecked directly.
                            // Otherwise its flag is cleared and the row notified, so it rebinds
                            // unchecked when scrolled back into view.
                            View oldSelectItemView = layoutManager.findViewByPosition(oldSelectPosition);
                            if (null != oldSelectItemView) {
                                CheckBox checkBox = oldSelectItemView.findViewById(R.id.mCheckBox);
                                if (null != checkBox) {
                                    checkBox.setChecked(false);
                                }
                            } else {
                                mSelectTribeMember.setSelected(false);
                                mSelectMemberNewAdapter.notifyItemChanged(oldSelectPosition);
                            }
                        }

                        // The new pick is recorded only when the tapped row has a checkbox; the
                        // confirm item is then shown.
                        CheckBox checkBox = view.findViewById(R.id.mCheckBox);
                        if (null != checkBox) {
                            checkBox.setChecked(true);
                            mSelectTribeMember = teamMemberBeanNew;
                            if (null != btn_right && !btn_right.isVisible()) {
                                btn_right.setVisible(true);
                            }
                        }
                    }
                }
            });
        }
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs on the trimmed search text each time the text changes.
                if (mFilter == null) {
                    mFilter = new MemberFilter();
                }
                mFilter.filter(s.toString().trim());
            }
        });
        initTeamMemberData();
    }

    private void initListener() {
        sideBar.setOnTouchingLetterChangedListener(
                new SideBar.OnTouchingLetterChangedListener() {
                    @Override public void onTouchingLetterChanged(String s) {
                        // 该字母首次出现的位置
                        int position = mSelectMemberNewAdapter.getPositionForSection(s.charAt(0));
                        if (position != -1) {
                            mLinearLayoutManager.scrollToPositionWithOffset(position, 0);
                        }
                    }
                });
    }

    /**
     * 初始化群成员数据
     */
    private void initTeamMemberData() {
        // With no group id there is nothing to request, and the list stays empty.
        if (TextUtils.isEmpty(teamId)) {
            return;
        }

        if (isFromNewTribe) {
            // Requests page 1 with a page size of 500, so only the first 500 members are loaded.
            ChatManager.Instance().getGroupMemberList(false, teamId, 1, 500, new GetGroupMemberListCallBack() {
                @Override
                public void onFail(int errorCode, String errorMsg) {
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.showToast(errorMsg);
                    } else {
                        // With no server message, the error code is mapped to a local message.
                        ToastUtils.showToast(ErrorCodeMessages.getInstance(TeamMemberManagerActivity.this).getMessageForCode(errorCode));
                    }
                }

                @Override
                public void onSuccess(List<GroupMemberDb> members) {
                    // Removes the current user with the iterator so the list can change while it
                    // is being walked.
                    Iterator<GroupMemberDb> iterator = members.iterator();
                    while (iterator.hasNext()) {
                        GroupMemberDb db = iterator.next();
                        if (db.getMid().equals(ChatManager.Instance().getUserId())) {
                            iterator.remove();
                        }
                    }
                    // Created once and then appended to, never replaced.
                    if (null == fullTribeData) {
                        fullTribeData = new ArrayList<>();
                    }
                    TeamMemberBeanNew teamMemberBeanNew;
                    ContactEntity contactEntity;
                    for (GroupMemberDb db : members) {
                        if (null == db) {
                            continue;
                        }

                        teamMemberBeanNew = new TeamMemberBeanNew();
                        contactEntity = new ContactEntity();
                        // The initial comes from the first letter of the alias's pinyin. For
                        // example, pinyin "zhang" gives letters "Z" and initial "z", while "123"
                        // or an empty result gives "#".
                        String name = BaseUtil.toPinyin(db.getAlias());
                        if (!TextUtils.isEmpty(name)) {
                            String s = name.substring(0, 1).toUpperCase();
                            if (s.matches("[A-Z]")) {
                                contactEntity.setLetters(s.toUpperCase());
                                teamMemberBeanNew.setInitial(s.toLowerCase());
                            } else {
                                contactEntity.setLetters("#");
                                teamMemberBeanNew.setInitial("#");
                            }
                        } else {
                            contactEntity.setLetters("#");
                            teamMemberBeanNew.setInitial("#");
                        }

                        contactEntity.setAvatar(db.getAvatar());
                        contactEntity.setAlias(db.getAlias());
                        contactEntity.setStatus(db.getStatus());
                        contactEntity.setDisplay_name(db.getAlias());
                        contactEntity.setFriend_uid(db.getMid());
                        contactEntity.setType(1);
                        contactEntity.setTime(db.getJoinTime());

                        // The full pinyin is stored as the character string, which the filter
                        // searches.
                        teamMemberBeanNew.setCharacter(name);
                        teamMemberBeanNew.setContactEntity(contactEntity);

                        // Restores an earlier pick by matching uid. It swaps in the new item so
                        // that indexOf finds it in the fresh data.
                        if (null != mSelectTribeMember && null != db) {
                            if (TextUtils.equals(mSelectTribeMember.getContactEntity().getFriend_uid(), db.getMid())) {
                                teamMemberBeanNew.setSelected(true);
                                mSelectTribeMember = teamMemberBeanNew;
                                if (null != btn_right && !btn_right.isVisible()) {
                                    btn_right.setVisible(true);
                                }
                            }
                        }
                        // Any entry whose uid equals the current user is skipped here as well.
                        if (null != teamMemberBeanNew.getContactEntity() && !TextUtils.equals(teamMemberBeanNew.getContactEntity().getFriend_uid(), ChatManager.Instance().getUserId())) {
                            fullTribeData.add(teamMemberBeanNew);
                        }
                    }
                    // Sorts with the shared comparator, then hands the list to the adapter as its
                    // data.
                    Collections.sort(fullTribeData, mTeamMemberComparator);
                    mSelectMemberNewAdapter.setNewData(fullTribeData);
                }
            });
        }
    }

    private void initTitleBar() {
        ToolBarOptions baseOption = new ToolBarOptions();
        // The back button hides the keyboard before closing the screen.
        setToolBar(mToolbar, baseOption, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.hideKeyboard(TeamMemberManagerActivity.this);
                finish();
            }
        });
        String title = "群成员管理";
        if (action == ACTION_MANAGER_ASSIGNMENT) {
            title = "选择新群主";
        }
        mTitle.setText(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false in assignment mode leaves the screen without a menu.
        if (action == ACTION_DEFAULT) {
            getMenuInflater().inflate(R.menu.single_item_menu, menu);
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.btn_right) {

            // With no pick, a toast is shown and the screen stays open.
            if (null == mSelectTribeMember) {
                ToastUtils.showToast("请选择成员!");
                return super.onOptionsItemSelected(item);
            }
            Intent intent = new Intent();
            // Returns the picked member under the same key the caller may have used to pass in a
            // selection.
            intent.putExtra(KEY_SELECT_MEMBER, mSelectTribeMember);
            setResult(RESULT_OK, intent);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        btn_right = menu.findItem(R.id.btn_right);
        // The confirm item is visible only when a pick exists; in assignment mode it is left
        // untouched.
        if (null != btn_right && action != ACTION_MANAGER_ASSIGNMENT) {
            btn_right.setVisible(null != mSelectMemberNewAdapter && null != mSelectTribeMember);
            SpannableString spannableString = new SpannableString("确定");
            btn_right.setTitle(spannableString);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_team_member_manager;
    }

    private void managreAssignment(TeamMemberBeanNew teamMemberBeanNew) {
        // Without a contact entity there is no uid to transfer to, so nothing happens.
        if (null == teamMemberBeanNew || null == teamMemberBeanNew.getContactEntity()) {
            return;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定选择 " + teamMemberBeanNew.getContactEntity().getDisplay_name() + " 为新群主，你将自动放弃群主身份")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("确定", (dialog, which) -> {
                    // The real-name auth check runs on the chosen uid; TransferOwnerCallback
                    // receives both the activity and the member to finish the handover.
                    String uid = teamMemberBeanNew.getContactEntity().getFriend_uid();
                    TribeApi.checkRealAuth(uid, new TransferOwnerCallback(this, teamMemberBeanNew));
                })
                .create();
        // Shows the dialog only while the activity is not finishing, and blocks dismissal by an
        // outside touch.
        if (null != alertDialog && !isFinishing()) {
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }

        // AlertDialog creates its buttons only when shown, so they are coloured after show(); the
        // null checks cover the case where the dialog was never shown.
        if (null != alertDialog && null != alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)) {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(0xFF556EB0);
        }
        if (null != alertDialog && null != alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)) {
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(0xFF86858A);
        }
    }

    /**
     * 过滤
     */
    private class MemberFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // This branch filters fullData, used when members did not come from ChatManager.
            if (!isFromNewTribe) {
                if (mOriginalValues == null) {
                    // The original list is copied under the lock once, on the first filter run.
                    synchronized (mLock) {
                        mOriginalValues = new ArrayList<>(fullData);
                    }
                }

                // An empty or null prefix publishes a copy of the whole original list.
                if (prefix == null || prefix.length() == 0) {
                    ArrayList<TeamMemberBean> list;
                    synchronized (mLock) {
                        list = new ArrayList<>(mOriginalValues);
                    }
                    results.values = list;
                    results.count = list.size();
                } else {
                    // A member matches if the prefix appears in the lowercased name or pinyin, if
                    // the initial starts with it, or if any space-separated word of the name
                    // starts with it. For example, "zh" matches pinyin "zhangsan".
                    String prefixString = prefix.toString().toLowerCase();

                    ArrayList<TeamMemberBean> values;
                    synchronized (mLock) {
                        values = new ArrayList<>(mOriginalValues);
                    }
                    int count = values.size();
                    ArrayList<TeamMemberBean> newValues = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        final TeamMemberBean value = values.get(i);
                        final String displayText = value.getDisplayName().toString().toLowerCase();
                        final String character = value.getCharacter().toString().toLowerCase();
                        final String pyp = value.getInitial().toString().toLowerCase();

                        if (displayText.startsWith(prefixString) || displayText.contains(prefixString) || character.startsWith(prefixString) || character.contains(prefixString) || pyp.startsWith(prefixString)) {
                            newValues.add(value);
                        } else {
                            final String[] words = displayText.split(" ");
                            final int wordCount = words.length;

                            for (int k = 0; k < wordCount; k++) {
                                if (words[k].startsWith(prefixString)) {
                                    newValues.add(value);
                                    break;
                                }
                            }
                        }
                    }
                    results.values = newValues;
                    results.count = newValues.size();
                }
            } else {
                if (mOriginalTribeValues == null) {
                    synchronized (mLock) {
                        mOriginalTribeValues = new ArrayList<TeamMemberBeanNew>(fullTribeData);
                    }
                }

                if (prefix == null || prefix.length() == 0) {
                    ArrayList<TeamMemberBeanNew> list;
                    synchronized (mLock) {
                        list = new ArrayList<>(mOriginalTribeValues);
                    }
                    results.values = list;
                    results.count = list.size();
                } else {
                    String prefixString = prefix.toString().toLowerCase();

                    ArrayList<TeamMemberBeanNew> values;
                    synchronized (mLock) {
                        values = new ArrayList<TeamMemberBeanNew>(mOriginalTribeValues);
                    }
                    int count = values.size();
                    ArrayList<TeamMemberBeanNew> newValues = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        final TeamMemberBeanNew value = values.get(i);
                        // The display name is compared as it is, without lowercasing, while the
                        // prefix is lowercased.
                        final String displayText = value.getContactEntity().getDisplay_name();
                        final String character = value.getCharacter().toString().toLowerCase();
                        final String pyp = value.getInitial().toString().toLowerCase();

                        if (displayText.startsWith(prefixString) || displayText.contains(prefixString) || character.startsWith(prefixString) || character.contains(prefixString) || pyp.startsWith(prefixString)) {
                            newValues.add(value);
                        } else {
                            final String[] words = displayText.split(" ");
                            final int wordCount = words.length;

                            for (int k = 0; k < wordCount; k++) {
                                if (words[k].startsWith(prefixString)) {
                                    newValues.add(value);
                                    break;
                                }
                            }
                        }
                    }
                    results.values = newValues;
                    results.count = newValues.size();
                }

            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
            // Only tribe mode publishes; the adapter's own list is cleared and refilled in place,
            // then fully redrawn.
            if (null != results && isFromNewTribe) {
                List<TeamMemberBeanNew> list = (ArrayList<TeamMemberBeanNew>) results.values;
                mSelectMemberNewAdapter.getData().clear();
                if (null != list && !list.isEmpty()) {
                    mSelectMemberNewAdapter.getData().addAll(list);
                }
                mSelectMemberNewAdapter.notifyDataSetChanged();
            }
        }
    }
}
