/*
 * Shows the signed-in account's ordinary teams (those TeamDataCache does not flag as tribes) in a
 * two-group expandable list: teams where the account is Owner or Manager, and teams where it has
 * any other role. initView builds the adapter over groups and childTeams, fills them through
 * initData, wires the click handling and registers two TeamDataCache observers, which
 * onDestroyView unregisters. Each observer rescans the whole cache into ownerTeams and normalTeams
 * and then refreshes the adapter. While scanning, the observers post a TeamEvent on EventBus for
 * each tribe they meet, and MyTribeFragment subscribes to that event to rebuild its own list.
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

public class MyTeamFragment extends BaseFragment {

    public static final String TAG = MyTeamFragment.class.getSimpleName();

    /**
     * Created in initView; initData and every observer callback call notifyDataSetChanged on it,
     * so none of them may run before initView has set it.
     */
    private ExpandableContactsListviewAdapter adapter;

    /**
     * Group headers, kept index-aligned with childTeams so the header at position 0 sits over
     * ownerTeams and the one at position 1 over normalTeams.
     */
    private List<String> groups = new ArrayList<>();

    /**
     * Holds ownerTeams and normalTeams themselves, not copies, so the observers can refill those
     * two lists in place without touching childTeams; assigning new list objects to those fields
     * would leave childTeams pointing at the old ones.
     */
    private List<List<Team>> childTeams = new ArrayList<>();

    @BindView(R.id.expandableListView)
    ExpandableListView expandableListView;

    /**
     * Teams where the account's member type is Owner or Manager.
     */
    private List<Team> ownerTeams = new ArrayList<>();
    /**
     * Teams where the account has any other member type.
     */
    private List<Team> normalTeams = new ArrayList<>();

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_my_team;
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
        groups.add("我管理的群聊");
        groups.add("我加入的群聊");

        List<Team> allTeam = TeamDataCache.getInstance().getAllTeams();
        for(Team team: allTeam){
            // Looks up the signed-in account's own membership in this team; a null result (no
            // cached record) leaves the team out of both groups.
            TeamMember teamMember = TeamDataCache.getInstance().getTeamMember(team.getId(), AppPreferences.getAccount());
            if (teamMember != null) {
                // Tribes are left to MyTribeFragment, so only teams that are not tribes are sorted
                // here.
                if (!TeamDataCache.getInstance().isTribe(team)) {
                    // Owner and Manager both count as managing: a team where the account is
                    // Manager goes to ownerTeams, and a team where it has any other type goes to
                    // normalTeams.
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
        // Needed because the adapter was attached before these lists were filled.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        // The adapter must exist before initData runs, because initData calls notifyDataSetChanged
        // on it; swapping the order would throw a NullPointerException.
        adapter = new ExpandableContactsListviewAdapter(getActivity(), groups, childTeams);
        expandableListView.setAdapter(adapter);

        initData();

        //点击分组布局时回调
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Toggles the group by hand; returning true consumes the click, so the list's
                // default group handling does not also run.
                if(parent.isGroupExpanded(groupPosition)){
                    parent.collapseGroup(groupPosition);
                }else {
                    // Passing false expands without animation.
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
                // Opens the chat session for the team picked by group and child index; group 0
                // reads ownerTeams and group 1 reads normalTeams, the same lists the rows were
                // drawn from.
                SessionHelper.startTeamSession(getActivity(), team.getId());

                return true;
            }
        });

        // The observers are registered only after the adapter and lists are ready, because their
        // callbacks call notifyDataSetChanged.
        registerTeamUpdateObserver(true);
        registerTeamMemberUpdateObserver(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initView, so cache callbacks stop refreshing this
        // fragment's adapter once its view is destroyed.
        registerTeamUpdateObserver(false);
        registerTeamMemberUpdateObserver(false);
    }

    private void registerTeamUpdateObserver(boolean register) {
        if (register) {
            TeamDataCache.getInstance().registerTeamDataChangedObserver(teamDataChangedObserver);
        } else {
            TeamDataCache.getInstance().unregisterTeamDataChangedObserver(teamDataChangedObserver);
        }
    }

    /**
     * The teams argument is not used for sorting; the lists are rebuilt from the full cache, and
     * the argument is only forwarded inside the TeamEvent.
     */
    TeamDataCache.TeamDataChangedObserver teamDataChangedObserver = new TeamDataCache.TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            // Only the two child lists are cleared; groups and childTeams stay as initData left
            // them and still point at these lists.
            ownerTeams.clear();
            normalTeams.clear();
            List<Team> allTeam = TeamDataCache.getInstance().getAllTeams();
            for(Team team: allTeam){
                TeamMember teamMember = TeamDataCache.getInstance().getTeamMember(team.getId(), AppPreferences.getAccount());
                if (teamMember != null) {
                    if (!TeamDataCache.getInstance().isTribe(team)) {
                        if (teamMember.getType() != TeamMemberType.Owner && teamMember.getType() != TeamMemberType.Manager) {
                            normalTeams.add(team);
                        } else {
                            ownerTeams.add(team);
                        }
                    }else {
                        // One TeamEvent is posted for each tribe found, each carrying the updated
                        // teams list; for example, three cached tribes the account belongs to
                        // produce three posts.
                        EventBus.getDefault().post(new TeamEvent(teams,null));
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onRemoveTeam(Team team) {
            ownerTeams.clear();
            normalTeams.clear();
            List<Team> allTeam = TeamDataCache.getInstance().getAllTeams();
            for(Team t: allTeam){
                TeamMember teamMember = TeamDataCache.getInstance().getTeamMember(t.getId(), AppPreferences.getAccount());
                if (teamMember != null) {
                    if (!TeamDataCache.getInstance().isTribe(t)) {
                        if (teamMember.getType() != TeamMemberType.Owner && teamMember.getType() != TeamMemberType.Manager) {
                            normalTeams.add(t);
                        } else {
                            ownerTeams.add(t);
                        }
                    }else {
                        // Here the event carries the tribe found in the scan as its second
                        // argument, and the removed team parameter is not read.
                        EventBus.getDefault().post(new TeamEvent(null,t));
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }



    };

    private void registerTeamMemberUpdateObserver(boolean register) {
        if (register) {
            TeamDataCache.getInstance().registerTeamMemberDataChangedObserver(mTeamMemberDataChangedObserver);
        } else {
            TeamDataCache.getInstance().unregisterTeamMemberDataChangedObserver(mTeamMemberDataChangedObserver);
        }
    }

    /**
     * Member changes, such as a change to the account's role, can move a team between the two
     * groups, so every team is sorted again.
     */
    TeamDataCache.TeamMemberDataChangedObserver mTeamMemberDataChangedObserver = new TeamDataCache.TeamMemberDataChangedObserver() {
        @Override
        public void onUpdateTeamMember(List<TeamMember> members) {
            ownerTeams.clear();
            normalTeams.clear();
            List<Team> allTeam = TeamDataCache.getInstance().getAllTeams();
            for(Team team: allTeam){
                TeamMember teamMember = TeamDataCache.getInstance().getTeamMember(team.getId(), AppPreferences.getAccount());
                if (teamMember != null) {
                    if (!TeamDataCache.getInstance().isTribe(team)) {
                        if (teamMember.getType() != TeamMemberType.Owner && teamMember.getType() != TeamMemberType.Manager) {
                            normalTeams.add(team);
                        } else {
                            ownerTeams.add(team);
                        }
                    }else {
                        // Posts an event with no data; the subscriber in MyTribeFragment does not
                        // read the event and rescans the cache instead.
                        EventBus.getDefault().post(new TeamEvent(null,null));
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onRemoveTeamMember(List<TeamMember> members) {

        }
    };
}
