package com.netease.nim.uikit.contact.ait;

import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.robot.model.NimRobotInfo;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The members and robots @-mentioned in the message being typed. Choosing one (from the selector or
 * by long-pressing an avatar) tells the listeners, and the input box writes "@name ".
 */
public class AitedContacts {

    public interface AitedContactsListener {
        void onAitTeamMember(TeamMember member, String displayName);
    }

    /**
     * A single instance shared by every screen. Its selections last until clearAitContact.
     */
    private static final AitedContacts instance = new AitedContacts();

    public static AitedContacts getInstance() {
        return instance;
    }

    private final Map<String, TeamMember> selectedMembers = new HashMap<>();
    private final Map<String, NimRobotInfo> selectedRobots = new HashMap<>();
    private final List<AitedContactsListener> listeners = new ArrayList<>();
    private boolean aitAllMember;

    public void addListener(AitedContactsListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AitedContactsListener listener) {
        listeners.remove(listener);
    }

    /** Mentions a member chosen in the selector. */
    public void aitTeamMember(TeamMember member) {
        if (member == null) {
            return;
        }
        // Keyed by account, so choosing the same member twice keeps one entry, yet listeners are
        // told both times.
        selectedMembers.put(member.getAccount(), member);
        String name = TeamDataCache.getInstance().getTeamMemberDisplayName(member.getTid(), member.getAccount());
        // Iterates over a copy, so a listener may remove itself while it is being told.
        for (AitedContactsListener l : new ArrayList<>(listeners)) {
            l.onAitTeamMember(member, name);
        }
    }

    /** Mentions a member whose avatar was long-pressed. */
    public void aitTeamMemberForce(TeamMember member) {
        aitTeamMember(member);
    }

    public Map<String, TeamMember> getSelectedMembers() {
        // Returns the live map, not a copy.
        return selectedMembers;
    }

    public Map<String, NimRobotInfo> getSelectedRobots() {
        return selectedRobots;
    }

    public boolean isAitAllMember() {
        return aitAllMember;
    }

    public void setAitAllMember(boolean aitAllMember) {
        this.aitAllMember = aitAllMember;
    }

    public void clearAitContact() {
        // aitAllMember is left as it is.
        selectedMembers.clear();
        selectedRobots.clear();
    }
}
