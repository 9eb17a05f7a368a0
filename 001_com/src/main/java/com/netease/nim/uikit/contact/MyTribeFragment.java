/*
 * Shows the tribes the signed-in account belongs to, as judged by TeamDataCache.isTribe, in a
 * two-group expandable list: tribes it owns or manages, and tribes where it has another role.
 * initView attaches the adapter, fills the lists through initData, and registers a TeamDataCache
 * team observer and an EventBus subscription; onDestroyView undoes both. The observer and the
 * TeamEvent handler each rescan the whole cache into ownerTeams and normalTeams and then refresh
 * the adapter. No member observer is registered here; role changes are picked up from the
 * TeamEvent posts that MyTeamFragment's observers send when they meet a tribe.
 */
package com.netease.nim.uikit.contact;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.BindView;

import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseFragment;
import com.velsanor.talk.event.TeamEvent;
import com.velsanor.talk.ui.request.AppPreferences;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.contact.adapter.ExpandableContactsListviewAdapter;
import com.netease.nim.uikit.session.SessionHelper;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyTribeFragment extends BaseFragment {

    private ExpandableContactsListviewAdapter adapter;

    private List<String> groups = new ArrayList<>();

    /**
     * Holds ownerTeams and normalTeams themselves, so refilling them in place keeps childTeams
     * current without adding the lists again.
     */
    private List<List<Team>> childTeams = new ArrayList<>();

    @BindView(R.id.expandableListView)
    ExpandableListView expandableListView;

    private List<Team> ownerTeams = new ArrayList<>();
    private List<Team> normalTeams = new ArrayList<>();

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_my_tribe;
    }

    @Override
    public void initPresenter() {

    }

    /**
     * Clears and rebuilds the headers and child lists, so it may run again when the view is recreated.
     */
    private void initData(){
        groups.clear();
        childTeams.clear();
        ownerTeams.clear();
        normalTeams.clear();
        groups.add("我管理的部落");
        groups.add("我加入的部落");

        List<Team> allTeam = TeamDataCache.getInstance().getAllTeams();
        for(Team team: allTeam){
            // A team with no cached member record for the account is left out of both groups.
            TeamMember teamMember = TeamDataCache.getInstance().getTeamMember(team.getId(), AppPreferences.getAccount());
            if (teamMember != null) {
                // This is the inverse of the test in MyTeamFragment, so the two fragments split
                // the cached teams between them.
                if (TeamDataCache.getInstance().isTribe(team)) {
                    if (teamMember.getType() != TeamMemberType.Owner && teamMember.getType() != TeamMemberType.Manager) {
                        normalTeams.add(team);
                    } else {
                        ownerTeams.add(team);
                    }
                }
            }
        }

        childTeams.add(ownerTeams);
        childTeams.add(normalTeams);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        // Must come before initData, whose notifyDataSetChanged call would otherwise hit a null
        // adapter.
        adapter = new ExpandableContactsListviewAdapter(getActivity(), groups, childTeams);
        expandableListView.setAdapter(adapter);

        initData();

        //点击分组布局时回调
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Toggles the group by hand; returning true consumes the click, so the default
                // group handling does not also run.
                if(parent.isGroupExpanded(groupPosition)){
                    parent.collapseGroup(groupPosition);
                }else {
                    parent.expandGroup(groupPosition,false);

                }
                return true;
            }
        });

        /*
         * 二级列表回调方法，有参数确定点击的是那个一级和二级
         */
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {


            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                //在这里实现二级列表点击效果

                Team team = childTeams.get(groupPosition).get(childPosition);
                // Opens the team chat for the tapped tribe; group 0 reads ownerTeams and group 1
                // reads normalTeams.
                SessionHelper.startTeamSession(getActivity(), team.getId());

                return true;
            }
        });

        registerTeamUpdateObserver(true);
        // Subscribes getTribeUpdateEvent; it is registered after the adapter is set, so a
        // delivered event always finds an adapter to refresh.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        registerTeamUpdateObserver(false);
        // The isRegistered check makes unregister run only when this instance is actually
        // subscribed.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    private void registerTeamUpdateObserver(boolean register) {
        if (register) {
            TeamDataCache.getInstance().registerTeamDataChangedObserver(teamDataChangedObserver);
        } else {
            TeamDataCache.getInstance().unregisterTeamDataChangedObserver(teamDataChangedObserver);
        }
    }

    /**
     * Unlike the observer in MyTeamFragment, this one posts no TeamEvent, so its updates do not
     * trigger this fragment's own EventBus handler.
     */
    TeamDataCache.TeamDataChangedObserver teamDataChangedObserver = new TeamDataCache.TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            // groups and childTeams are left alone and keep pointing at these two lists.
            ownerTeams.clear();
            normalTeams.clear();
            List<Team> allTeam = TeamDataCache.getInstance().getAllTeams();
            for(Team team: allTeam){
                TeamMember teamMember = TeamDataCache.getInstance().getTeamMember(team.getId(), AppPreferences.getAccount());
                if (teamMember != null) {
                    if (TeamDataCache.getInstance().isTribe(team)) {
                        if (teamMember.getType() != TeamMemberType.Owner && teamMember.getType() != TeamMemberType.Manager) {
                            normalTeams.add(team);
                        } else {
                            ownerTeams.add(team);
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onRemoveTeam(Team t) {
            // The removed team t is not read; the lists are rebuilt from whatever the cache still
            // holds.
            ownerTeams.clear();
            normalTeams.clear();
            List<Team> allTeam = TeamDataCache.getInstance().getAllTeams();
            for(Team team: allTeam){
                TeamMember teamMember = TeamDataCache.getInstance().getTeamMember(team.getId(), AppPreferences.getAccount());
                if (teamMember != null) {
                    if (TeamDataCache.getInstance().isTribe(team)) {
                        if (teamMember.getType() != TeamMemberType.Owner && teamMember.getType() != TeamMemberType.Manager) {
                            normalTeams.add(team);
                        } else {
                            ownerTeams.add(team);
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }

    };

    /**
     * ThreadMode.MAIN delivers the event on the main thread, which the adapter refresh needs; the
     * event's contents are ignored and the lists are rebuilt from the cache.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getTribeUpdateEvent(TeamEvent event) {
        ownerTeams.clear();
        normalTeams.clear();
        List<Team> allTeam = TeamDataCache.getInstance().getAllTeams();
        for(Team team: allTeam){
            TeamMember teamMember = TeamDataCache.getInstance().getTeamMember(team.getId(), AppPreferences.getAccount());
            if (teamMember != null) {
                if (TeamDataCache.getInstance().isTribe(team)) {
                    if (teamMember.getType() != TeamMemberType.Owner && teamMember.getType() != TeamMemberType.Manager) {
                        normalTeams.add(team);
                    } else {
                        ownerTeams.add(team);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
