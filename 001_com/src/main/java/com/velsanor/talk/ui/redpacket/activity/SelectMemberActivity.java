/*
 * Lets the user pick exactly one team member other than themselves and returns the choice to the
 * caller as an activity result. initView wires the toolbar, the list, tap handling, paging and
 * search. It then reads the team id and any preselected member from the Intent and starts an
 * asynchronous member fetch. The fetch builds fullData, resolves each member's display name and
 * pinyin keys, and shows the list twenty rows at a time, with load-more appending further slices.
 * Typing in the search box runs MemberFilter over a snapshot of fullData and replaces the adapter
 * rows with the matches. mSelectMember is shared by the tap handler, the fetch and the menu, and
 * the confirm menu item is shown only once it is set.
 */
package com.velsanor.talk.ui.redpacket.activity;

import com.velsanor.talk.utils.ViewUtils;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.helper.ErrorCodeHelper;
import com.velsanor.talk.ui.redpacket.adapter.SelectMemberAdapter;
import com.velsanor.talk.ui.redpacket.bean.TeamMemberBean;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.utils.ErrorMessages;
import com.velsanor.talk.widget.ClearEditText;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.team.helper.TeamHelper;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description：选人
 */
public class SelectMemberActivity extends BaseActivity {


    @BindView(R.id.activity_select_member)
    LinearLayout activitySelectMember;
    @BindView(com.xsf.zxing.R.id.mToolbar)
    MyToolbar mToolbar;
    @BindView(R.id.edt_search)
    ClearEditText edtSearch;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    /**
     * Team whose members are listed; it is set only from the KEY_TEAM_ID extra, and without it no
     * members are loaded.
     */
    private String teamId;
    //群成员(不含本人)
    private List<TeamMemberBean> fullData;
    //已选择的群成员
    private TeamMemberBean mSelectMember;

    /**
     * Confirm menu item cached in onPrepareOptionsMenu; it is null until the menu has been
     * prepared, which is why every use checks it first.
     */
    private MenuItem btn_right;

    private SelectMemberAdapter mSelectMemberAdapter;

    /**
     * 上拉加载更多的分页参数
     */
    private int page = 0;
    /**
     * page counts the slices already shown, so the next slice starts at index pageSize * page.
     */
    private int pageSize = 20;//1页20条

    @Override
    public void initView() {

        ToolBarOptions options = new ToolBarOptions();
        options.isNeedBack = true;
        options.isNeedNavigate = false;
        // Back closes the screen without calling setResult, so the caller receives the default
        // cancelled result; the keyboard is hidden first so it does not stay open after the screen
        // closes.
        setToolBar(mToolbar, options, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.hideKeyboard(SelectMemberActivity.this);
                finish();
            }
        });


        mSelectMemberAdapter = new SelectMemberAdapter(R.layout.item_select_member);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        mRecyclerView.setAdapter(mSelectMemberAdapter);
        // Single-choice selection: a tap is ignored for the current user, for a member no longer
        // in this team and for a row already selected; otherwise the previous choice is unchecked
        // and the tapped row becomes mSelectMember.
        mSelectMemberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (null == adapter || !(adapter instanceof SelectMemberAdapter)) {
                    return;
                }
                if (null == view) {
                    return;
                }

                TeamMemberBean bean = null;
                if (null != adapter.getData() && !adapter.getData().isEmpty()) {

                    if (position >= adapter.getData().size()) {
                        return;
                    }

                    if (null != adapter.getData().get(position) && adapter.getData().get(position) instanceof TeamMemberBean) {

                        bean = (TeamMemberBean) adapter.getData().get(position);
                        TeamMember member = bean.getTeamMember();
                        if (null == bean || null == member) {
                            ToastUtils.show("");
                            return;
                        }

                        //不能选择自己
                        if (TextUtils.equals(member.getAccount(), NimUIKit.getAccount())) {
                            return;
                        }

                        //校验当前联系人是否在群里
                        if (!TextUtils.equals(member.getTid(), teamId) || !member.isInTeam()) {
                            ToastUtils.show("该用户已不在群内！");
                            return;
                        }

                    }


                    if (null == adapter || bean.isSelected()) {
                        return;
                    }


                    //上一个选中的条目
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    int previousPosition = -1;
                    if (null == adapter.getData() || adapter.getData().isEmpty()) {
                        previousPosition = -1;
                    } else {
                        previousPosition = adapter.getData().indexOf(mSelectMember);
                    }
                    View previousView = null;
                    // A visible row is unchecked directly through its CheckBox; an off-screen row
                    // has its flag cleared and is rebound with notifyItemChanged, because
                    // findViewByPosition returns null for a position that has no laid-out view.
                    if (-1 != previousPosition) {
                        previousView = layoutManager.findViewByPosition(previousPosition);
                        if (null != previousView) {
                            CheckBox mCheckBox = previousView.findViewById(R.id.mCheckBox);
                            if (null != mCheckBox) {
                                mCheckBox.setChecked(false);
                            }
                        } else {
                            mSelectMember.setSelected(false);
                            mSelectMemberAdapter.notifyItemChanged(previousPosition);
                        }
                    }

                    //此时选中的
                    CheckBox mCheckBox = view.findViewById(R.id.mCheckBox);
                    // The selection is recorded only when the tapped row has a CheckBox, which
                    // keeps the checked box and mSelectMember in step.
                    if (null != mCheckBox) {

                        mCheckBox.setChecked(true);

                        mSelectMember = bean;

                        if (null != btn_right && !btn_right.isVisible()) {
                            btn_right.setVisible(true);
                        }
                    }

                }
            }
        });

        // Pages through fullData. For example, with 45 members the first load shows rows 0-19 and
        // sets page to 1. This listener then adds rows 20-39 (page 1 < 45/20 = 2, so more remain),
        // then rows 40-44 (page 2 >= 2, so load-more ends), leaving page at 3.
        mSelectMemberAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                if (page * pageSize < fullData.size()) {

                    // The end index is capped at fullData.size(), so the last, shorter slice stays
                    // in range.
                    mSelectMemberAdapter.getData().addAll(fullData.subList(pageSize * page, fullData.size() > (pageSize * page + pageSize) ? pageSize * (page + 1) : fullData.size()));
                    mSelectMemberAdapter.notifyDataSetChanged();

                    if (page >= fullData.size() / pageSize) {
                        mSelectMemberAdapter.loadMoreEnd(true);
                    } else {
                        mSelectMemberAdapter.loadMoreComplete();
                    }
                    page++;
                } else {
                    mSelectMemberAdapter.loadMoreEnd(true);
                }

            }
        }, mRecyclerView);

        // The query is trimmed on every edit, so leading and trailing spaces do not change the
        // match; the filter is created on first use and reused afterwards.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null == mFilter) {
                    mFilter = new MemberFilter();
                }
                mFilter.filter(s.toString().trim());
            }
        });


        // The extras are read after the listeners are set up but before initTeamMemberData, which
        // needs teamId; KEY_SELECT_MEMBER carries an earlier choice to preselect.
        if (null != getIntent()) {

            if (getIntent().hasExtra("KEY_TEAM_ID")) {

                teamId = getIntent().getStringExtra("KEY_TEAM_ID");
            }

            if (getIntent().hasExtra("KEY_SELECT_MEMBER")) {

                mSelectMember = getIntent().getParcelableExtra("KEY_SELECT_MEMBER");
            }

        }

        initTeamMemberData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_member;
    }

    @Override
    public void initPresenter() {

    }

    /**
     * 加载菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.single_item_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Confirm returns the chosen member under KEY_SELECT_MEMBER with RESULT_OK and closes the
        // screen; with nothing chosen it only shows a toast and stays open.
        if (item.getItemId() == R.id.btn_right) {
            if (null == mSelectMember) {
                ToastUtils.show("请选择领取人!");
                return super.onOptionsItemSelected(item);
            }

            Intent intent = new Intent();
            intent.putExtra("KEY_SELECT_MEMBER", mSelectMember);
            setResult(RESULT_OK, intent);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 这里可以动态控制菜单的现显示与隐藏
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Caches the item so that the tap handler and the member fetch can make it visible later.
        btn_right = menu.findItem(R.id.btn_right);
        if (null != btn_right) {
            //防止在一开始就显示
            btn_right.setVisible(null != mSelectMemberAdapter && null != mSelectMember);
            SpannableString spanString = new SpannableString("");
            // The title is wrapped in a ForegroundColorSpan, so it is drawn in the _f9e1b0 colour
            // resource.
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color._f9e1b0));
            spanString.setSpan(span, 0, spanString.length(), 0);
            btn_right.setTitle(spanString);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 获取群内成员信息
     */
    private void initTeamMemberData() {

        if (TextUtils.isEmpty(teamId)) {
            return;
        }

        // The result arrives asynchronously; on failure or an empty list this callback shows
        // nothing.
        TeamDataCache.getInstance().fetchTeamMemberList(teamId, new SimpleCallback<List<TeamMember>>() {
            @Override
            public void onResult(boolean success, List<TeamMember> result) {
                if (success && null != result && !result.isEmpty()) {

                    // The list is sorted with the UI kit's team comparator before paging, so every
                    // slice follows the same order.
                    Collections.sort(result, TeamHelper.teamMemberComparator);

                    if (null == fullData) {
                        fullData = new ArrayList<>();
                    }

                    TeamMemberBean bean;
                    for (TeamMember member : result) {

                        if (null != member) {
                            bean = new TeamMemberBean();
                            bean.setTeamMember(member);
                            // A preselected member is matched by account and replaced with the
                            // freshly built bean. This lets indexOf in the tap handler find it
                            // among the adapter rows, and the row starts checked.
                            if (null != mSelectMember && null != member && TextUtils.equals(mSelectMember.getTeamMember().getAccount(), member.getAccount())) {
                                bean.setSelected(true);
                                mSelectMember = bean;
                                if (null != btn_right && !btn_right.isVisible()) {
                                    btn_right.setVisible(true);
                                }
                            }

                            //过滤本人
                            if (null == bean.getTeamMember() || TextUtils.equals(bean.getTeamMember().getAccount(), UserCache.getAccount())) {
                                continue;
                            }
                            fullData.add(bean);
                        }

                    }

                    // Names are resolved for every member up front because the search filter reads
                    // getDisplayName, getCharacter and getInitial.
                    for (TeamMemberBean memberBean : fullData) {
                        getDisplayName(memberBean);
                    }

                    List<TeamMemberBean> beanList = new ArrayList<>();
                    // With at most pageSize members, the whole list is shown and load-more is
                    // closed. Otherwise only rows 0-19 go in, and page advances to 1 so that
                    // load-more continues from index 20.
                    if (fullData.size() <= pageSize) {
                        beanList.addAll(fullData);
                        mSelectMemberAdapter.setNewData(fullData);
                        mSelectMemberAdapter.loadMoreEnd(true);
                    } else {
                        beanList.addAll(fullData.subList(pageSize * page, pageSize * (page + 1)));
                        mSelectMemberAdapter.setNewData(beanList);
                        page++;
                        mSelectMemberAdapter.loadMoreComplete();
                    }
                    // The adapter also receives the complete member list, separate from the rows
                    // it currently shows.
                    mSelectMemberAdapter.setFullData(fullData);

                }
            }
        });

    }

    /**
     * 展示名称
     */
    private void getDisplayName(final TeamMemberBean bean) {

        if (null == bean) {
            return;
        }

        TeamMember teamMember = null;
        if (null != bean) {
            teamMember = bean.getTeamMember();
        }

        // Sets displayName and its pinyin and initials. It prefers the team nickname, then the
        // cached user name, then a name fetched from the server. In all three branches the current
        // user's account gets an empty name.
        String memberNick = "";

        if (null != teamMember && !TextUtils.isEmpty(teamMember.getTeamNick())) { //首先显示群内别名

            memberNick = !TextUtils.equals(teamMember.getAccount(), NimUIKit.getAccount()) ? teamMember.getTeamNick() : "";

            bean.setDisplayName(memberNick);
            bean.setCharacter(BaseUtil.toPinyin(memberNick));
            bean.setInitial(BaseUtil.getPinyinInitials(memberNick));

            return;
        }

        // 显示用户名
        String alias = null != teamMember ? NimUserInfoCache.getInstance().getUserName(teamMember.getAccount()) : "";

        // The server is asked only when the cache has no name. The call is asynchronous, so this
        // method fills the bean's name fields only once onSuccess runs, which may be after the
        // first page is shown.
        if (TextUtils.isEmpty(alias) && null != teamMember && !TextUtils.isEmpty(teamMember.getAccount())) { //如果为空 就拉取用户昵称
            // 拉取群成员的信息
            NimUserInfoCache.getInstance().getUserInfoFromRemote(teamMember.getAccount(), new RequestCallback<NimUserInfo>() {
                @Override
                public void onSuccess(NimUserInfo param) {
                    if (null != param) {
                        String memberNick = "";
                        if (!TextUtils.equals(param.getAccount(), NimUIKit.getAccount())) {
                            // Falls back to the account id when the fetched profile has no name.
                            memberNick = !TextUtils.isEmpty(param.getName()) ? param.getName() : param.getAccount();
                        }
                        bean.setDisplayName(memberNick);
                        bean.setCharacter(BaseUtil.toPinyin(memberNick));
                        bean.setInitial(BaseUtil.getPinyinInitials(memberNick));
                    }
                }

                @Override
                public void onFailed(int code) {
                    // Uses the app's message for the code when there is one, and ErrorMessages
                    // otherwise.
                    String errorMsg = ErrorCodeHelper.getInstance().getMessage(String.valueOf(code));
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.show(ErrorCodeHelper.getInstance().getMessage(String.valueOf(code)));
                    } else {
                        ToastUtils.show(ErrorMessages.getErrorMessage(code));
                    }
                }

                @Override
                public void onException(Throwable exception) {
                    if (null != exception) {
                        exception.printStackTrace();
                    }
                }
            });
        } else { //显示用户名
            //自己的名称不显示
            memberNick = null != teamMember && !TextUtils.equals(teamMember.getAccount(), NimUIKit.getAccount()) ? alias : "";

            bean.setDisplayName(memberNick);
            bean.setCharacter(BaseUtil.toPinyin(memberNick));
            bean.setInitial(BaseUtil.getPinyinInitials(memberNick));

        }
    }


    /**
     * Created on the first edit of the search box and reused for every later query.
     */
    private Filter mFilter;

    /**
     * Matches members against the query using display name, pinyin and pinyin initials. Android's
     * Filter runs performFiltering on a worker thread and publishResults on the main thread;
     * mOriginalValues is read and written under mLock.
     */
    private class MemberFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            // Initiate our results object
            FilterResults results = new FilterResults();

            // If the adapter array is empty, check the actual items array and use it
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<>(fullData);
                }
            }

            // No prefix is sent to filter by so we're going to send back the original array
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    ArrayList<TeamMemberBean> list = new ArrayList<>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<TeamMemberBean> values;
                synchronized (mLock) {
                    values = new ArrayList<>(mOriginalValues);
                }

                final int count = values.size();
                final ArrayList<TeamMemberBean> newValues = new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    TeamMemberBean value = values.get(i);
                    String valueText = value.getDisplayName().toString().toLowerCase();
                    String pinyin = value.getCharacter().toString().toLowerCase();
                    String pinyinInitials = value.getInitial().toString().toLowerCase();


                    // First match against the whole, non-splitted value
                    if (valueText.startsWith(prefixString) || valueText.contains(prefixString)
                            || pinyin.startsWith(prefixString) || pinyin.contains(prefixString)
                            || pinyinInitials.startsWith(prefixString)) {
                        newValues.add(value);
                    } else {
                        // Each space-separated word of the name is tried as a prefix, and the
                        // member is added at most once.
                        final String[] words = valueText.split(" ");
                        for (String word : words) {
                            if (word.startsWith(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }

                }

                // Set and return
                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            if (results != null) {
                // Load-more is turned off while the search returns any rows and turned back on
                // when it returns none, so paging does not append to a search result.
                mSelectMemberAdapter.setEnableLoadMore(!(results.count > 0));
                List<TeamMemberBean> list = (ArrayList<TeamMemberBean>) results.values;
                // The adapter's list is emptied and refilled in place rather than replaced.
                mSelectMemberAdapter.getData().clear();
                if (null != list && !list.isEmpty()) {
                    mSelectMemberAdapter.getData().addAll(list);
                }
                mSelectMemberAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Snapshot of fullData built on the first search and reused by every later one.
     */
    private ArrayList<TeamMemberBean> mOriginalValues;
    private final Object mLock = new Object();

}
