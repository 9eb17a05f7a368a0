package com.netease.nim.uikit.team.helper;

import android.content.Context;
import android.widget.Toast;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.contact.core.item.ContactIdFilter;
import com.netease.nim.uikit.contact_selector.activity.ContactSelectActivity;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Helpers for showing team members and inviting contacts to a team.
 */
public class TeamHelper {

    /** Owner first, then managers, then the others; each group by join time. */
    public static final Comparator<TeamMember> teamMemberComparator = (a, b) -> {
        int ra = rank(a.getType());
        int rb = rank(b.getType());
        // Long.compare avoids the overflow a subtraction of join times could cause. Members of
        // equal rank and join time compare as 0.
        return ra != rb ? Integer.compare(ra, rb) : Long.compare(a.getJoinTime(), b.getJoinTime());
    };

    private static int rank(TeamMemberType type) {
        if (type == TeamMemberType.Owner) {
            return 0;
        }
        // Any type other than Owner or Manager, including null, ranks 2.
        return type == TeamMemberType.Manager ? 1 : 2;
    }

    /** Tells which accounts could not join because they are in too many teams. */
    public static void onMemberTeamNumOverrun(List<String> failedAccounts, Context context) {
        // Null or empty: no toast is shown.
        if (failedAccounts == null || failedAccounts.isEmpty()) {
            return;
        }
        StringBuilder names = new StringBuilder();
        for (String account : failedAccounts) {
            if (names.length() > 0) {
                // Names are joined by "、", so accounts a and b show as "A、B".
                names.append("、");
            }
            names.append(NimUserInfoCache.getInstance().getUserDisplayName(account));
        }
        // The builder is passed as the format argument and is formatted through its toString.
        Toast.makeText(context, context.getString(R.string.nim_team_member_team_num_overrun, names), Toast.LENGTH_LONG).show();
    }

    /** The contact selector for inviting to a team: its current members are shown but cannot be chosen. */
    public static ContactSelectActivity.Option getContactSelectOption(List<String> memberAccounts) {
        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
        option.title = "邀请成员";
        option.multi = true;
        // Caps one invite at 200 chosen contacts.
        option.maxSelectNum = 200;
        if (memberAccounts != null) {
            // One copy is used both to disable and to preselect current members. With null, no one
            // is disabled or preselected.
            ArrayList<String> disabled = new ArrayList<>(memberAccounts);
            option.itemDisableFilter = new ContactIdFilter(disabled);
            option.alreadySelectedAccounts = disabled;
        }
        return option;
    }
}
