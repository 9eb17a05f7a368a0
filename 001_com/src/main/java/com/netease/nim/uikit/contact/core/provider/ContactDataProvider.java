package com.netease.nim.uikit.contact.core.provider;

import android.text.TextUtils;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.item.MsgItem;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nim.uikit.contact.core.query.IContactDataProvider;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nim.uikit.contact.core.query.TextSearcher;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the given item types: friends (1), normal teams (2, all advanced non-tribe teams for
 * 131074 and 131073 by their kind), message hits (4) and tribes (6).
 */
public class ContactDataProvider implements IContactDataProvider {
    public static final int FRIEND = 1;
    public static final int TEAM = 2;
    public static final int MSG = 4;
    public static final int TRIBE = 6;
    public static final int ADVANCED_TEAM = 131074;
    public static final int NORMAL_TEAM = 131073;

    private final int[] itemTypes;

    /**
     * Types are handled in the given order, so rows come out in blocks by type in that order.
     * Unknown types add nothing.
     */
    public ContactDataProvider(int... itemTypes) {
        this.itemTypes = itemTypes;
    }

    @Override
    public List<AbsContactItem> provide(TextQuery query) {
        List<AbsContactItem> items = new ArrayList<>();
        for (int type : itemTypes) {
            switch (type) {
                case FRIEND:
                    for (String account : NIMClient.getService(FriendService.class).getFriendAccounts()) {
                        IContact contact = contact(account, FRIEND, NimUserInfoCache.getInstance().getUserDisplayName(account));
                        if (matches(query, contact)) {
                            items.add(new ContactItem(contact, FRIEND));
                        }
                    }
                    break;
                case TEAM:
                case TRIBE:
                case ADVANCED_TEAM:
                case NORMAL_TEAM:
                    for (Team team : TeamDataCache.getInstance().getAllTeams()) {
                        if (!teamOfType(team, type)) {
                            continue;
                        }
                        // Advanced and normal teams are reported as TEAM, and only tribes keep
                        // their own type. This lets one holder registered for TEAM show every
                        // non-tribe team.
                        IContact contact = contact(team.getId(), type == TRIBE ? TRIBE : TEAM, team.getName());
                        if (matches(query, contact)) {
                            items.add(new ContactItem(contact, type == TRIBE ? TRIBE : TEAM));
                        }
                    }
                    break;
                case MSG:
                    // A null query lists everything elsewhere, but message search needs text, so
                    // there are no message rows then.
                    if (query == null) {
                        break;
                    }
                    for (MsgIndexRecord record : NIMClient.getService(MsgService.class).searchAllSessionBlock(query.text, 100)) {
                        String name = record.getSessionType() == SessionTypeEnum.Team
                                ? TeamDataCache.getInstance().getTeamName(record.getSessionId())
                                : NimUserInfoCache.getInstance().getUserDisplayName(record.getSessionId());
                        // Message hits skip matches(), because the search already chose them.
                        items.add(new MsgItem(contact(record.getSessionId(), MSG, name), record, false));
                    }
                    break;
                default:
                    break;
            }
        }
        return items;
    }

    /**
     * TEAM, like any other value, accepts every non-tribe team. Tribes only ever show under TRIBE.
     */
    private static boolean teamOfType(Team team, int type) {
        boolean tribe = TeamDataCache.getInstance().isTribe(team);
        switch (type) {
            case TRIBE:
                return tribe;
            case ADVANCED_TEAM:
                return !tribe && team.getType() == TeamTypeEnum.Advanced;
            case NORMAL_TEAM:
                return !tribe && team.getType() == TeamTypeEnum.Normal;
            default:
                return !tribe;
        }
    }

    private static boolean matches(TextQuery query, IContact contact) {
        // A null query lets everything through. Otherwise the display name or the id must hold the
        // text.
        return query == null || TextSearcher.contains(query.t9, contact.getDisplayName(), query.text)
                || TextSearcher.contains(query.t9, contact.getContactId(), query.text);
    }

    private static IContact contact(final String id, final int type, final String name) {
        return new IContact() {
            @Override
            public String getContactId() {
                return id;
            }

            @Override
            public int getContactType() {
                return type;
            }

            @Override
            public String getDisplayName() {
                // A null or empty name falls back to the id, so the row is never blank.
                return TextUtils.isEmpty(name) ? id : name;
            }

            @Override
            public String getLocalName() {
                // Rows built here never carry a local name.
                return "";
            }
        };
    }
}
