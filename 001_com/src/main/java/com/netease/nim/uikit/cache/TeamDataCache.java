package com.netease.nim.uikit.cache;

import android.text.TextUtils;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The logged-in account's teams and their members, kept up to date from the SDK's observers and
 * passed on to the screens that registered here.
 */
public class TeamDataCache {

    public interface TeamDataChangedObserver {
        void onUpdateTeams(List<Team> teams);

        void onRemoveTeam(Team team);
    }

    public interface TeamMemberDataChangedObserver {
        void onUpdateTeamMember(List<TeamMember> members);

        void onRemoveTeamMember(List<TeamMember> members);
    }

    private static final TeamDataCache instance = new TeamDataCache();

    public static TeamDataCache getInstance() {
        return instance;
    }

    private final Map<String, Team> id2TeamMap = new ConcurrentHashMap<>();
    /**
     * Per-team member maps, created lazily by members(). A team's map is dropped when the team is
     * removed.
     */
    private final Map<String, Map<String, TeamMember>> teamMemberCache = new ConcurrentHashMap<>();
    /**
     * Each dispatch iterates a copy, so an observer may unregister itself from inside its callback
     * without a ConcurrentModificationException.
     */
    private final List<TeamDataChangedObserver> teamObservers = new ArrayList<>();
    private final List<TeamMemberDataChangedObserver> memberObservers = new ArrayList<>();

    public void buildCache() {
        // Asynchronous. Results are merged into the map and nothing is cleared. A failure leaves
        // the map as it was.
        NIMClient.getService(TeamService.class).queryTeamList().setCallback(new RequestCallbackWrapper<List<Team>>() {
            @Override
            public void onResult(int code, List<Team> teams, Throwable exception) {
                if (code == ResponseCode.RES_SUCCESS && teams != null) {
                    for (Team t : teams) {
                        id2TeamMap.put(t.getId(), t);
                    }
                }
            }
        });
    }

    public void clear() {
        id2TeamMap.clear();
        teamMemberCache.clear();
    }

    private final Observer<List<Team>> teamUpdateObserver = new Observer<List<Team>>() {
        @Override
        public void onEvent(List<Team> teams) {
            // The cache is updated before observers are told, so an observer reading getTeamById
            // sees the new team.
            for (Team t : teams) {
                id2TeamMap.put(t.getId(), t);
            }
            for (TeamDataChangedObserver o : new ArrayList<>(teamObservers)) {
                o.onUpdateTeams(teams);
            }
        }
    };

    private final Observer<Team> teamRemoveObserver = new Observer<Team>() {
        @Override
        public void onEvent(Team team) {
            // Drops the team's members too, so getAllTeamMembers returns an empty list for the
            // removed team.
            id2TeamMap.remove(team.getId());
            teamMemberCache.remove(team.getId());
            for (TeamDataChangedObserver o : new ArrayList<>(teamObservers)) {
                o.onRemoveTeam(team);
            }
        }
    };

    private final Observer<List<TeamMember>> memberUpdateObserver = new Observer<List<TeamMember>>() {
        @Override
        public void onEvent(List<TeamMember> members) {
            for (TeamMember m : members) {
                // members() creates a map for a team seen for the first time, so updates for
                // uncached teams are kept.
                members(m.getTid()).put(m.getAccount(), m);
            }
            for (TeamMemberDataChangedObserver o : new ArrayList<>(memberObservers)) {
                o.onUpdateTeamMember(members);
            }
        }
    };

    private final Observer<List<TeamMember>> memberRemoveObserver = new Observer<List<TeamMember>>() {
        @Override
        public void onEvent(List<TeamMember> members) {
            for (TeamMember m : members) {
                // For an unknown team, members() creates an empty map, so the removal leaves an
                // empty entry behind.
                members(m.getTid()).remove(m.getAccount());
            }
            for (TeamMemberDataChangedObserver o : new ArrayList<>(memberObservers)) {
                o.onRemoveTeamMember(members);
            }
        }
    };

    /**
     * Unregistering works with the same observer instances as registering, which is why they are
     * held in final fields.
     */
    public void registerObservers(boolean register) {
        TeamServiceObserver service = NIMClient.getService(TeamServiceObserver.class);
        service.observeTeamUpdate(teamUpdateObserver, register);
        service.observeTeamRemove(teamRemoveObserver, register);
        service.observeMemberUpdate(memberUpdateObserver, register);
        service.observeMemberRemove(memberRemoveObserver, register);
    }

    public void registerTeamDataChangedObserver(TeamDataChangedObserver o) {
        // Null and duplicate registrations are ignored, so each observer is called once per event.
        if (o != null && !teamObservers.contains(o)) {
            teamObservers.add(o);
        }
    }

    public void unregisterTeamDataChangedObserver(TeamDataChangedObserver o) {
        teamObservers.remove(o);
    }

    public void registerTeamMemberDataChangedObserver(TeamMemberDataChangedObserver o) {
        if (o != null && !memberObservers.contains(o)) {
            memberObservers.add(o);
        }
    }

    public void unregisterTeamMemberDataChangedObserver(TeamMemberDataChangedObserver o) {
        memberObservers.remove(o);
    }

    /**
     * Never returns null: an unseen team gets an empty map stored for it. tid must be non-null,
     * because the map rejects null keys.
     */
    private Map<String, TeamMember> members(String tid) {
        Map<String, TeamMember> map = teamMemberCache.get(tid);
        if (map == null) {
            map = new ConcurrentHashMap<>();
            teamMemberCache.put(tid, map);
        }
        return map;
    }

    // ------------------------------------------------------------------ teams

    public Team getTeamById(String tid) {
        if (TextUtils.isEmpty(tid)) {
            return null;
        }
        Team team = id2TeamMap.get(tid);
        if (team == null) {
            // On a miss this falls back to a blocking SDK read. A team that is not found is not
            // cached.
            team = NIMClient.getService(TeamService.class).queryTeamBlock(tid);
            if (team != null) {
                id2TeamMap.put(tid, team);
            }
        }
        return team;
    }

    public void fetchTeamById(final String tid, final SimpleCallback<Team> callback) {
        NIMClient.getService(TeamService.class).searchTeam(tid).setCallback(new RequestCallbackWrapper<Team>() {
            @Override
            public void onResult(int code, Team team, Throwable exception) {
                // Only teams the account belongs to are cached. A searched team that has not been
                // joined still reaches the callback but stays out of the cache.
                boolean success = code == ResponseCode.RES_SUCCESS && team != null;
                if (success && team.isMyTeam()) {
                    id2TeamMap.put(tid, team);
                }
                if (callback != null) {
                    callback.onResult(success, team);
                }
            }
        });
    }

    public void addOrUpdateTeam(Team team) {
        if (team != null) {
            id2TeamMap.put(team.getId(), team);
        }
    }

    /** The teams the logged-in account is in. */
    public List<Team> getAllTeams() {
        List<Team> teams = new ArrayList<>();
        // The map can hold teams the account is not in, for example from addOrUpdateTeam or
        // getTeamById. This filter drops them.
        for (Team t : id2TeamMap.values()) {
            if (t.isMyTeam()) {
                teams.add(t);
            }
        }
        return teams;
    }

    public List<Team> getAllAdvancedTeams() {
        List<Team> teams = new ArrayList<>();
        for (Team t : getAllTeams()) {
            if (t.getType() == TeamTypeEnum.Advanced) {
                teams.add(t);
            }
        }
        return teams;
    }

    public String getTeamName(String tid) {
        Team team = getTeamById(tid);
        // Falls back to the tid itself when the team is unknown or unnamed.
        return team == null || TextUtils.isEmpty(team.getName()) ? tid : team.getName();
    }

    /**
     * A tribe (super team) carries "tribe": "1" in its extension JSON; the same holds for a group's
     * remote extension in the new IM.
     */
    public boolean isTribe(Team team) {
        return team != null && isTribe(team.getExtension());
    }

    public boolean isTribe(String extension) {
        return "1".equals(flag(extension, "tribe"));
    }

    /** Whether members may start private chats with each other: "pmOpen": "1" in the extension. */
    public boolean isPMopen(String extension) {
        return "1".equals(flag(extension, "pmOpen"));
    }

    /**
     * Returns null for empty or malformed JSON and for a missing key, so callers that compare with
     * "1" treat all of these as off. A JSON number 1 also reads as "1".
     */
    private static String flag(String json, String key) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json).optString(key, null);
        } catch (Exception e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ members

    public TeamMember getTeamMember(String tid, String account) {
        if (TextUtils.isEmpty(tid) || TextUtils.isEmpty(account)) {
            return null;
        }
        // On a miss this falls back to a blocking SDK read. Only members that are found get
        // cached.
        TeamMember m = members(tid).get(account);
        if (m == null) {
            m = NIMClient.getService(TeamService.class).queryTeamMemberBlock(tid, account);
            if (m != null) {
                members(tid).put(account, m);
            }
        }
        return m;
    }

    public void fetchTeamMemberList(final String tid, final SimpleCallback<List<TeamMember>> callback) {
        NIMClient.getService(TeamService.class).queryMemberList(tid).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
            @Override
            public void onResult(int code, List<TeamMember> list, Throwable exception) {
                boolean success = code == ResponseCode.RES_SUCCESS && list != null;
                if (success) {
                    Map<String, TeamMember> map = members(tid);
                    // Replaces the team's member list wholesale, so members who have left drop
                    // out.
                    map.clear();
                    for (TeamMember m : list) {
                        map.put(m.getAccount(), m);
                    }
                }
                if (callback != null) {
                    callback.onResult(success, list);
                }
            }
        });
    }

    /** The members cached for the team (fetchTeamMemberList fills the cache). */
    public List<TeamMember> getAllTeamMembers(String tid) {
        // Returns a copy and never starts a fetch. An unknown team yields an empty list.
        return new ArrayList<>(members(tid).values());
    }

    /** The member's nick in the team, else the user's display name. */
    public String getTeamMemberDisplayName(String tid, String account) {
        // May block on an SDK read when the member is not cached.
        TeamMember m = getTeamMember(tid, account);
        if (m != null && !TextUtils.isEmpty(m.getTeamNick())) {
            return m.getTeamNick();
        }
        return NimUserInfoCache.getInstance().getUserDisplayName(account);
    }

    /** "你" for the logged-in account, else the member's display name. */
    public String getTeamMemberDisplayNameYou(String tid, String account) {
        if (account != null && account.equals(NimUIKit.getAccount())) {
            return "你";
        }
        return getTeamMemberDisplayName(tid, account);
    }

    /** The member's display name, never replaced by "我" or "你". */
    public String getDisplayNameWithoutMe(String tid, String account) {
        return getTeamMemberDisplayName(tid, account);
    }
}
