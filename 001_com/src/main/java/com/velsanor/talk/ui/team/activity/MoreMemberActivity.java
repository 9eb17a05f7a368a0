/*
 * Shows a searchable five-column grid of chat group members and opens a member's profile when one
 * is tapped. Callers start it through startActionFroResult, which packs the member list and flags
 * into the intent. initView unpacks them, builds the adapter and wires the click handler, and
 * search attaches a text watcher that drives MemberFilter. The filter takes a one-time snapshot of
 * the full list in mTribeOriginalValues and replaces the adapter's data with the matching members.
 * Display and filtering happen only when isFromNewIm is true, and finish always reports RESULT_OK
 * to the caller.
 */
package com.velsanor.talk.ui.team.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.cxim.adapter.TeamHeadNewAdapter;
import com.velsanor.talk.ui.cxim.bean.TeamHeadBeanNew;
import com.velsanor.talk.ui.team.bean.TeamHeadBean;
import com.velsanor.talk.utils.GridSpacingItemDecoration;
import com.velsanor.talk.widget.ClearEditText;
import com.velsanor.talk.widget.MyToolbar;
import com.selbelia.mpImSdk.DataBase.Entities.GroupDB;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.GetGroupInfoWithMemberTotalCallBack;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nim.uikit.contact.core.query.TextSearcher;
import com.netease.nim.uikit.model.ToolBarOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MoreMemberActivity extends BaseActivity {
    /**
     * Request code for the profile screen; onActivityResult reacts only to this code.
     */
    private static final int REQUEST_CODE_USER_DATA = 1022;
    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.edt_search)
    ClearEditText edt_search;
    private TeamHeadNewAdapter mTeamHeadNewAdapter;
    /**
     * Members handed in through the intent; item clicks index into this list by adapter position.
     */
    private ArrayList<TeamHeadBeanNew> arrayTribeMember = new ArrayList<>();
    private Filter mFilter;
    private boolean isFromNewIm = false;
    /**
     * Full-list snapshot taken on the first filter pass; it stays null until the user types, and
     * every later query reads from it, not from the adapter's data.
     */
    private ArrayList<TeamHeadBeanNew> mTribeOriginalValues;
    /**
     * Member last tapped, kept so the profile callbacks and onActivityResult know which member and
     * row they refer to.
     */
    private TeamHeadBeanNew mTeamHeadBeanNew;
    /**
     * Guards copies of the snapshot, because Filter runs performFiltering on a worker thread while
     * the UI thread may also be in this class.
     */
    private final Object mLock = new Object();

    private String teamId;
    private String extra;
    private boolean isManager;

    private void search() {
        // Every edit re-runs the filter, including clearing the box; the text is trimmed first, so
        // a query of only spaces counts as empty and restores the whole list.
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The filter is created on the first edit and reused after that, so the snapshot
                // it takes belongs to this one instance.
                if (mFilter == null) {
                    mFilter = new MemberFilter();
                }
                mFilter.filter(s.toString().trim());
            }
        });
    }

    /**
     * Members go in as a Serializable extra; teamId and extra are read back only when isFromNewIm
     * is true, and the result comes back under requestCode.
     */
    public static void startActionFroResult(Activity mContext, ArrayList<TeamHeadBeanNew> member, String teamId,
                                            String extra, boolean isFromNewIm, boolean isManager, int requestCode) {
        Intent intent = new Intent(mContext, MoreMemberActivity.class);
        intent.putExtra("all_tribe_members", member);
        intent.putExtra("teamId", teamId);
        intent.putExtra("extra", extra);
        intent.putExtra("isFromNewIm", isFromNewIm);
        intent.putExtra("isManager", isManager);
        mContext.startActivityForResult(intent, requestCode);
    }

    /** From a NIM team's info page: the members are the old TeamHeadBean rows, not the new IM's. */
    public static void startActionFroResult(Activity mContext, ArrayList<TeamHeadBean> member, boolean isManager, int requestCode) {
        Intent intent = new Intent(mContext, MoreMemberActivity.class);
        intent.putExtra("all_tribe_members", member);
        intent.putExtra("isManager", isManager);
        mContext.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_member;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void finish() {
        // Any exit, by back or otherwise, hands RESULT_OK to the caller, so the caller's
        // onActivityResult always sees success.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public void initView() {
        setToolBar(myToolbar, new ToolBarOptions());
        if (getIntent()!=null){
            isFromNewIm = getIntent().getBooleanExtra("isFromNewIm", false);
            if (isFromNewIm) {
                // The Serializable extra is cast to a collection and added to the existing list
                // rather than assigned, so arrayTribeMember stays the same list object that the
                // adapter later gets.
                arrayTribeMember.addAll((Collection<? extends TeamHeadBeanNew>) getIntent().getSerializableExtra("all_tribe_members"));
                title.setText("聊天成员(" + arrayTribeMember.size() + ")");
                mTeamHeadNewAdapter = new TeamHeadNewAdapter();
                teamId = getIntent().getStringExtra("teamId");
                extra = getIntent().getStringExtra("extra");
            }
            isManager = getIntent().getBooleanExtra("isManager", false);

        }
        // Five columns, with 20 spacing between cells and no spacing on the outer edges.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(5, 20, false));
        if (isFromNewIm) {
            recyclerView.setAdapter(mTeamHeadNewAdapter);
            mTeamHeadNewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    mTeamHeadBeanNew = arrayTribeMember.get(position);
                    if (mTeamHeadBeanNew == null) return;
                    // Tapping your own row opens nothing.
                    if (TextUtils.equals(mTeamHeadBeanNew.getGroupMemberDb().getMid(), ChatManager.Instance().getUserId()))
                        return;
                    // Group info is fetched fresh so the private-message flag comes from the
                    // group's current remote extension. If the fetch fails, the extra string from
                    // the intent is used instead, so the profile opens in either case.
                    ChatManager.Instance().getGroupInfo(false, teamId, new GetGroupInfoWithMemberTotalCallBack() {
                        @Override
                        public void onSuccess(GroupDB groupDB, int total) {
                            UserDataActivity.startActivityForResult(MoreMemberActivity.this, teamId, mTeamHeadBeanNew.getGroupMemberDb().getMid(),
                                    "群聊", isManager, false, TeamDataCache.getInstance().isPMopen(groupDB.getRemoteExt()), REQUEST_CODE_USER_DATA);
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            UserDataActivity.startActivityForResult(MoreMemberActivity.this, teamId, mTeamHeadBeanNew.getGroupMemberDb().getMid(),
                                    "群聊", isManager, false, TeamDataCache.getInstance().isPMopen(extra), REQUEST_CODE_USER_DATA);
                        }
                    });
                }
            });
            mTeamHeadNewAdapter.setAdmin(false);
            mTeamHeadNewAdapter.setNewData(arrayTribeMember);
        }
        search();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_USER_DATA:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                if (isFromNewIm){
                    if (mTeamHeadBeanNew == null) return;
                    // Position of the tapped member in the full list, used to redraw that one cell
                    // after the profile screen returns OK; indexOf gives -1 if the member is not
                    // in the list.
                    int index = arrayTribeMember.indexOf(mTeamHeadBeanNew);
                    mTeamHeadBeanNew.setGroupMemberDb(mTeamHeadBeanNew.getGroupMemberDb());
                    if (mTeamHeadNewAdapter != null){
                        mTeamHeadNewAdapter.notifyItemChanged(index);
                    }
                }
                break;
        }
    }

    /**
     * Keeps members whose alias matches the typed text; unless isFromNewIm is true it returns
     * empty results, and publishResults then leaves the grid untouched.
     */
    private class MemberFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            if (isFromNewIm) {
                // The first call copies the current list, so the source for later queries stays
                // fixed whatever publishResults does to the adapter.
                if (mTribeOriginalValues == null) {
                    synchronized (mLock) {
                        mTribeOriginalValues = new ArrayList<>(arrayTribeMember);
                    }
                }

                // An empty query returns a copy of the whole snapshot, which publishResults uses
                // to restore the full grid.
                if (prefix == null || prefix.length() == 0) {
                    ArrayList<TeamHeadBeanNew> list;
                    synchronized (mLock) {
                        list = new ArrayList<>(mTribeOriginalValues);
                    }
                    results.values = list;
                    results.count = list.size();
                } else {
                    ArrayList<TeamHeadBeanNew> values;
                    synchronized (mLock) {
                        values = new ArrayList<>(mTribeOriginalValues);
                    }

                    final int count = values.size();
                    final ArrayList<TeamHeadBeanNew> newValues = new ArrayList<>();

                    for (int i = 0; i < count; i++) {
                        final TeamHeadBeanNew value = values.get(i);
                        // A member is kept when TextSearcher finds the query in its alias, passing
                        // both the t9 and text forms of a TextQuery built from the prefix; matches
                        // keep their order from the snapshot.
                        if (TextSearcher.contains(new TextQuery(prefix.toString()).t9, value.getGroupMemberDb().getAlias(), new TextQuery(prefix.toString()).text)) {
                            newValues.add(value);
                        }
                    }
                    results.values = newValues;
                    results.count = newValues.size();
                }


            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. The adapter's list is cleared and refilled in place, so a
            // null or empty result leaves the grid empty.
            if (results != null && isFromNewIm) {
                List<TeamHeadBeanNew> contacts = (List<TeamHeadBeanNew>) results.values;
                mTeamHeadNewAdapter.getData().clear();
                if (contacts != null && !contacts.isEmpty()) {
                    mTeamHeadNewAdapter.getData().addAll(contacts);
                }
                mTeamHeadNewAdapter.notifyDataSetChanged();

            }
        }

    }
}
