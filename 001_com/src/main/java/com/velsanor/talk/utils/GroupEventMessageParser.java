/*
 * Turns a JSON group-event payload into one line of display text for a chat group notice.
 * formatEvent parses the payload, reads the numeric type and the operator object, and a switch
 * picks a string resource template and fills it with display names. The current user is shown with
 * the localized "you" label, found by comparing each uid with ChatManager's current user id.
 * Membership events merge the operator and the operated list into one array so that one search
 * finds the current user's role. getInstance shares one instance holding the first Context it was
 * given, and any parse or lookup failure is caught and turned into a fixed fallback text.
 */
package com.velsanor.talk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.velsanor.talk.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selbelia.mpImSdk.Remote.ChatManager;

public class GroupEventMessageParser {

    /**
     * Lazily created shared instance; it is set only once, inside the synchronized block, by the
     * first caller that finds it null.
     */
    private static GroupEventMessageParser instance;
    /**
     * Returns the shared parser, building it on the first call. Only the Context passed on that
     * first call is stored; the context argument of every later call is ignored, so callers should
     * pass a long-lived context such as the application context.
     */
    public static GroupEventMessageParser getInstance(Context context) {
        if (instance == null) {
            synchronized (GroupEventMessageParser.class) {
                if (instance == null) {
                    instance = new GroupEventMessageParser(context);
                }
            }
        }
        return instance;
    }

    /**
     * Used only to reach Resources for the event templates; the "you" and "Owner" labels are
     * looked up through StringUtils.getString instead, so the two kinds of text come from
     * different sources.
     */
    Context context;
    /**
     * Public, so callers may also build their own instances beside the shared one returned by
     * getInstance.
     */
    public GroupEventMessageParser(Context context) {
        this.context = context;
    }
    /**
     * Event type codes compared with the payload's integer "type" field in the switch below. They
     * fall into two ranges: 0 to 20 and 300 to 302. A code with no matching case, including
     * eventPlainMessage, falls to the default branch.
     */
    final int eventCreate = 0;
    final int eventDestroy = 1;
    final int eventCreateFallback = 11;
    final int eventLeave = 12;
    final int eventKickoff = 13;
    final int eventUpdateName = 2;
    final int eventPlainMessage = 3;
    final int eventUpdateExtra = 4;
    final int eventMute = 5;
    final int eventCancelMute = 6;
    final int eventOpenInvitedRights = 7;
    final int eventTransfer = 8;
    final int eventSetManage = 9;
    final int eventCancelManage = 10;
    final int eventEmpty = 14;
    final int eventJoinByScan = 15;
    final int eventCancelInvitedRights = 16;
    final int eventOpenApproval = 17;
    final int eventCancelApproval = 18;
    final int eventOpenScan = 19;    // 开启扫码加群
    final int eventCancelScan = 20;  // 关闭扫码加群
    final int eventOpenProtectMode = 300;  // 开启群保护
    final int eventCloseProtectMode = 301; // 关闭群保护
    final int eventTribeCreateSuccess=302;  // 群创建成功
    /**
     * One parser shared by every formatEvent call on this instance; it is used once to check the
     * payload and again to read it.
     */
    JsonParser jsonParser = new JsonParser();
    /**
     * Expects a JSON object with an integer "type" and an "operator" object carrying "uid" and
     * "displayname". Some types also read an "operated" array of objects of the same shape, or a
     * "content" or "message" string. Returns an empty string for a payload that parses but is not
     * an object, and for eventEmpty. Any exception, from malformed JSON to a missing field, yields
     * "message is invalid".
     */
    public String formatEvent(String message) {
        // Stays empty unless a case assigns it, which is what callers receive for eventEmpty and
        // for non-object JSON.
        String tipString = "";
        try {
            // Malformed JSON throws here and lands in the catch block. A valid array or primitive
            // just skips the switch and returns the empty string.
            if(jsonParser.parse(message).isJsonObject()) {
                JsonObject messageObject = jsonParser.parse(message).getAsJsonObject();
                // Gson returns null for an absent key, so a missing "type" ends in an exception
                // and the fallback text.
                int eventType = messageObject.get("type").getAsInt();
                // Read before the switch, so every type, including the content and message-only
                // types, needs an "operator" object or it ends in the fallback text.
                JsonObject operator = messageObject.get("operator").getAsJsonObject();
                switch (eventType) {
                    case eventCreate:
                    case eventCreateFallback:
                        // Both create codes share this branch and produce the same
                        // GroupEventCreate text.
                        JsonArray operatedList = messageObject.get("operated").getAsJsonArray();
                        // The merged list puts the operator at index 0 and the operated members at
                        // 1..n, so index 0 means "the current user did it" and any higher index
                        // means "the current user was a target".
                        JsonArray allMemberList = new JsonArray();
                        allMemberList.add(operator);
                        allMemberList.addAll(operatedList);
                        // Meaningful only when isContain is true; the default 0 would otherwise
                        // look like "the current user is the operator".
                        int selfIndex= 0 ;
                        boolean isContain = false;
                        // Stops at the first uid match, so if the current user appears as both
                        // operator and target, only the operator role counts.
                        for (int i = 0; i < allMemberList.size(); i++) {
                            String str = allMemberList.get(i).getAsJsonObject().get("uid").getAsString();
                            if (str.equals(ChatManager.Instance().getUserId())) {
                                selfIndex = i;
                                isContain = true;
                                break;
                            }
                        }
                        if (isContain) {
                            // The current user created the group: the actor becomes "you" and all
                            // operated members are listed by name.
                            if (selfIndex == 0) {
                                String ownerString = StringUtils.getString(R.string.you);
                                StringBuilder otherName = new StringBuilder();
                                for (int i = 1; i < allMemberList.size(); i++) {
                                    String detailUserString;
                                    // The first name gets no separator and each later name is
                                    // prefixed with "、". For example, operated B and C build B、C.
                                    if (i == 1) {
                                        detailUserString = allMemberList.get(i).getAsJsonObject().get("displayname").getAsString();
                                    } else {
                                        detailUserString = "、" + allMemberList.get(i).getAsJsonObject().get("displayname").getAsString();
                                    }
                                    otherName.append(detailUserString);
                                }
                                // One pair of quotes wraps the whole joined list, not each name:
                                // B、C becomes "B、C". With an empty operated list the result is
                                // just "".
                                otherName.insert(0, "\"");
                                otherName.insert(otherName.length(), "\"");
                                // The template takes the actor first and the targets second; the
                                // StringBuilder is rendered through its toString for the format
                                // argument.
                                tipString = String.format(context.getResources().getString(R.string.GroupEventCreate), ownerString, otherName);
                            } else {

                                // The current user is a target: the operator's name is quoted, and
                                // the target list starts with the "you" label.
                                String ownerString = "\"" + allMemberList.get(0).getAsJsonObject().get("displayname").getAsString() + "\"";
                                StringBuilder otherName;
                                otherName = new StringBuilder();
                                otherName.append(StringUtils.getString(R.string.you));
                                // Removes the current user's entry so the name is not listed again
                                // after "you". Trace: operator A, operated B and C, current user C
                                // gives list A,B,C with selfIndex 2. After removal the list is
                                // A,B, and the loop builds you、B.
                                allMemberList.remove(selfIndex);
                                // Every remaining name gets the "、" prefix because "you" already
                                // holds the first place. These names, unlike the other branches,
                                // are not wrapped in quotes.
                                for (int i = 1; i < allMemberList.size(); i++) {
                                    String detailUserString = "、" + allMemberList.get(i).getAsJsonObject().get("displayname").getAsString();
                                    otherName.append(detailUserString);
                                }
                                tipString = String.format(context.getResources().getString(R.string.GroupEventCreate), ownerString, otherName);
                            }
                        } else {
                            // The current user is not involved: the quoted operator name is the
                            // actor, and every operated name goes into one quoted list, as in the
                            // self-is-operator branch.
                            String ownerString = "\"" + allMemberList.get(0).getAsJsonObject().get("displayname").getAsString() + "\"";
                            StringBuilder otherName = new StringBuilder();
                            for (int i = 1; i < allMemberList.size(); i++) {
                                String detailUserString;
                                if (i == 1) {
                                    detailUserString = allMemberList.get(i).getAsJsonObject().get("displayname").getAsString();
                                } else {
                                    detailUserString = "、" + allMemberList.get(i).getAsJsonObject().get("displayname").getAsString();
                                }
                                otherName.append(detailUserString);
                            }
                            otherName.insert(0, "\"");
                            otherName.insert(otherName.length(), "\"");
                            tipString = String.format(context.getResources().getString(R.string.GroupEventCreate), ownerString, otherName);
                        }
                        break;
                    case eventDestroy:
                        // Destroy needs only the operator; the "operated" field is never read for
                        // this type.
                        String operatorId = operator.get("uid").getAsString();
                        String detailString;
                        if (operatorId.equals(ChatManager.Instance().getUserId())) {
                            detailString = StringUtils.getString(R.string.you);
                        } else {
                            // For another user, the "Owner" label is followed directly by the
                            // quoted display name, for example Owner"A".
                            detailString = StringUtils.getString(R.string.Owner) + "\"" + operator.get("displayname").getAsString() + "\"";
                        }

                        tipString = String.format(context.getResources().getString(R.string.GroupEventDestroy), detailString);
                        break;
                    case eventUpdateName:
                        JsonArray operatedList2 = messageObject.get("operated").getAsJsonArray();
                        // The new group name comes from the first operated entry's displayname,
                        // not from a dedicated field, so an empty operated array throws and yields
                        // the fallback text.
                        JsonObject object2 = operatedList2.get(0).getAsJsonObject();
                        String groupName = object2.get("displayname").getAsString();
                        String userId2 = operator.get("uid").getAsString();
                        String userName;
                        if (userId2.equals(ChatManager.Instance().getUserId())) {
                            userName = StringUtils.getString(R.string.you);
                        } else {
                            // Unlike the leave and destroy texts, the operator's name is inserted
                            // here without quotes.
                            userName = operator.get("displayname").getAsString();
                        }
                        tipString = String.format(context.getResources().getString(R.string.GroupEventUpdateName), userName, groupName);
                        break;
                    case eventMute:
                        String userId3 = operator.get("uid").getAsString();
                        // Mute and cancel-mute only say who acted; no member list is read, so
                        // these read like group-wide settings changes.
                        if (userId3.equals(ChatManager.Instance().getUserId())) {
                            String userNameString = StringUtils.getString(R.string.you);
                            tipString = String.format(context.getResources().getString(R.string.GroupEventMute), userNameString);
                        } else {
                            String userNameString = operator.get("displayname").getAsString();
                            tipString = String.format(context.getResources().getString(R.string.GroupEventMute), userNameString);
                        }
                        break;
                    case eventCancelMute:
                        String userId4 = operator.get("uid").getAsString();
                        if (userId4.equals(ChatManager.Instance().getUserId())) {
                            String userNameString = StringUtils.getString(R.string.you);
                            tipString = String.format(context.getResources().getString(R.string.GroupEventCancelMute), userNameString);
                        } else {
                            String userNameString = operator.get("displayname").getAsString();
                            tipString = String.format(context.getResources().getString(R.string.GroupEventCancelMute), userNameString);
                        }
                        break;
                    case eventTransfer:
                        // Transfer uses the same merged-list search as create: index 0 is the
                        // operator, the old owner, and index 1 is the first operated member, the
                        // new owner.
                        JsonArray operatedList8 = messageObject.get("operated").getAsJsonArray();
                        JsonArray allMember8 = new JsonArray();
                        allMember8.add(operator);
                        allMember8.addAll(operatedList8);
                        int selfIndex8 = 0;
                        boolean isContain8 = false;
                        for (int i = 0; i < allMember8.size(); i++) {
                            String str = allMember8.get(i).getAsJsonObject().get("uid").getAsString();
                            if (str.equals(ChatManager.Instance().getUserId())) {
                                selfIndex8 = i;
                                isContain8 = true;
                                break;
                            }
                        }
                        if (isContain8) {
                            if (selfIndex8 == 0) {
                                String identityName = StringUtils.getString(R.string.you);
                                String otherName;
                                otherName = "";
                                // Only the i == 1 entry is used, so any operated members after the
                                // first are ignored. If the operated list is empty, otherName
                                // stays empty and the text shows "".
                                for (int i = 1; i < allMember8.size(); i++) {
                                    if (i == 1) {
                                        String name = allMember8.get(i).getAsJsonObject().get("displayname").getAsString();
                                        otherName = name;
                                    }
                                }
                                otherName = "\"" + otherName + "\"";
                                tipString = String.format(context.getResources().getString(R.string.GroupEventTransfer), identityName, otherName);
                            } else {
                                // The current user is a target, so the text reads as the "Owner"
                                // label handing over to "you"; the operator's display name is not
                                // shown.
                                String identityName = StringUtils.getString(R.string.Owner);
                                String currentName = StringUtils.getString(R.string.you);
                                tipString = String.format(context.getResources().getString(R.string.GroupEventTransfer), identityName, currentName);
                            }
                        } else {
                            String identityName = StringUtils.getString(R.string.Owner);
                            // Takes index 1 without a size check, so an empty operated list throws
                            // here and the fallback text is returned. The name is not quoted in
                            // this branch.
                            String otherName = allMember8.get(1).getAsJsonObject().get("displayname").getAsString();
                            tipString = String.format(context.getResources().getString(R.string.GroupEventTransfer), identityName, otherName);
                        }
                        break;
                    case eventSetManage:
                        // Setting administrators follows the create layout, with one difference:
                        // when the current user is only a target, the operator's name is shown
                        // unquoted.
                        JsonArray operatedList9 = messageObject.get("operated").getAsJsonArray();
                        JsonArray allMember9 = new JsonArray();
                        allMember9.add(operator);
                        allMember9.addAll(operatedList9);
                        int selfIndex9 = 0;
                        boolean isContain9 = false;
                        for (int i = 0; i < allMember9.size(); i++) {
                            String str = allMember9.get(i).getAsJsonObject().get("uid").getAsString();
                            if (str.equals(ChatManager.Instance().getUserId())) {
                                selfIndex9 = i;
                                isContain9 = true;
                                break;
                            }
                        }
                        if (isContain9) {
                            if (selfIndex9 == 0) {
                                String ownerString = StringUtils.getString(R.string.you);
                                StringBuilder otherName;
                                otherName = new StringBuilder();
                                for (int i = 1; i < allMember9.size(); i++) {
                                    String detailUserString;
                                    if (i == 1) {
                                        detailUserString = allMember9.get(i).getAsJsonObject().get("displayname").getAsString();
                                    } else {
                                        detailUserString = "、" + allMember9.get(i).getAsJsonObject().get("displayname").getAsString();
                                    }
                                    otherName.append(detailUserString);
                                }
                                otherName.insert(0, "\"");
                                otherName.insert(otherName.length(), "\"");
                                tipString = String.format(context.getResources().getString(R.string.GroupSetManage), ownerString, otherName);
                            } else {
                                // When the current user is among the new administrators, the
                                // operator's display name is the actor, without quotes.
                                String ownerString = allMember9.get(0).getAsJsonObject().get("displayname").getAsString();
                                StringBuilder otherName;
                                otherName = new StringBuilder();
                                otherName.append(StringUtils.getString(R.string.you));
                                allMember9.remove(selfIndex9);
                                // After removing the current user, a size of 1 means only the
                                // operator is left, so the text is just "you". The loop bound
                                // alone gives the same result, so this check changes nothing for
                                // that case.
                                if (allMember9.size() >= 2) {
                                    for (int i = 1; i < allMember9.size(); i++) {
                                        String detailUserString;
                                        detailUserString = "、" + allMember9.get(i).getAsJsonObject().get("displayname").getAsString();
                                        otherName.append(detailUserString);
                                    }
                                }
                                tipString = String.format(context.getResources().getString(R.string.GroupSetManage), ownerString, otherName);
                            }
                        } else {
                            // When the current user is neither operator nor target, the actor is
                            // the generic "Owner" label rather than the operator's name, followed
                            // by the quoted list of operated names.
                            String ownerString = StringUtils.getString(R.string.Owner);
                            StringBuilder otherName = new StringBuilder();
                            for (int i = 1; i < allMember9.size(); i++) {
                                String detailUserString;
                                if (i == 1) {
                                    detailUserString = allMember9.get(i).getAsJsonObject().get("displayname").getAsString();
                                } else {
                                    detailUserString = "、" + allMember9.get(i).getAsJsonObject().get("displayname").getAsString();
                                }
                                otherName.append(detailUserString);
                            }
                            otherName.insert(0, "\"");
                            otherName.insert(otherName.length(), "\"");
                            tipString = String.format(context.getResources().getString(R.string.GroupSetManage), ownerString, otherName);
                        }
                        break;
                    case eventCancelManage:
                        // Removing administrators mirrors the set case step for step, only with
                        // the GroupCancelManage template. Any change to one of the two should
                        // usually be made to the other.
                        JsonArray operatedList10 = messageObject.get("operated").getAsJsonArray();
                        JsonArray allMember10 = new JsonArray();
                        allMember10.add(operator);
                        allMember10.addAll(operatedList10);
                        int selfIndex10 = 0;
                        boolean isContain10 = false;
                        for (int i = 0; i < allMember10.size(); i++) {
                            String str = allMember10.get(i).getAsJsonObject().get("uid").getAsString();
                            if (str.equals(ChatManager.Instance().getUserId())) {
                                selfIndex10 = i;
                                isContain10 = true;
                                break;
                            }
                        }
                        if (isContain10) {
                            if (selfIndex10 == 0) {
                                String ownerString = StringUtils.getString(R.string.you);
                                StringBuilder otherName;
                                otherName = new StringBuilder();
                                for (int i = 1; i < allMember10.size(); i++) {
                                    String detailUserString;
                                    if (i == 1) {
                                        detailUserString = allMember10.get(i).getAsJsonObject().get("displayname").getAsString();
                                    } else {
                                        detailUserString = "、" + allMember10.get(i).getAsJsonObject().get("displayname").getAsString();
                                    }
                                    otherName.append(detailUserString);
                                }
                                otherName.insert(0, "\"");
                                otherName.insert(otherName.length(), "\"");

                                tipString = String.format(context.getResources().getString(R.string.GroupCancelManage), ownerString, otherName);
                            } else {
                                // Trace: operator A, operated B, C and D, current user C. The list
                                // A,B,C,D has selfIndex 2; after removal it is A,B,D. The text
                                // gets A as actor and you、B、D as targets.
                                String ownerString = allMember10.get(0).getAsJsonObject().get("displayname").getAsString();
                                StringBuilder otherName;
                                otherName = new StringBuilder();
                                otherName.append(StringUtils.getString(R.string.you));
                                allMember10.remove(selfIndex10);
                                if (allMember10.size() >= 2) {
                                    for (int i = 1; i < allMember10.size(); i++) {
                                        String detailUserString;
                                        detailUserString = "、" + allMember10.get(i).getAsJsonObject().get("displayname").getAsString();
                                        otherName.append(detailUserString);
                                    }
                                }

                                tipString = String.format(context.getResources().getString(R.string.GroupCancelManage), ownerString, otherName);
                            }
                        } else {
                            // With the current user not involved, the actor again reads as the
                            // "Owner" label instead of the operator's display name.
                            String ownerString = StringUtils.getString(R.string.Owner);
                            StringBuilder otherName = new StringBuilder();
                            for (int i = 1; i < allMember10.size(); i++) {
                                String detailUserString;
                                if (i == 1) {
                                    detailUserString = allMember10.get(i).getAsJsonObject().get("displayname").getAsString();
                                } else {
                                    detailUserString = "、" + allMember10.get(i).getAsJsonObject().get("displayname").getAsString();
                                }
                                otherName.append(detailUserString);
                            }
                            otherName.insert(0, "\"");
                            otherName.insert(otherName.length(), "\"");
                            tipString = String.format(context.getResources().getString(R.string.GroupCancelManage), ownerString, otherName);
                        }
                        break;
                    case eventUpdateExtra:
                        // Only the operator is read; the template mentions the actor and no group
                        // details from the payload.
                        String userId14 = operator.get("uid").getAsString();
                        if (userId14.equals(ChatManager.Instance().getUserId())) {
                            String userNameString = StringUtils.getString(R.string.you);
                            tipString = String.format(context.getResources().getString(R.string.GroupEventUpdateExtra), userNameString);
                        } else {
                            String userNameString = operator.get("displayname").getAsString();
                            tipString = String.format(context.getResources().getString(R.string.GroupEventUpdateExtra), userNameString);
                        }
                        break;
                    case eventLeave: {
                        // Leave reads only the operator, who is the member who left; the
                        // "operated" field is ignored.
                        String userId15 = operator.get("uid").getAsString();
                        if (userId15.equals(ChatManager.Instance().getUserId())) {
                            String userNameString = StringUtils.getString(R.string.you);
                            tipString = String.format(context.getResources().getString(R.string.GroupMemberEventLeave), userNameString);
                        } else {
                            // Another member's name is wrapped in quotes here, while the "you"
                            // label never is.
                            String userNameString = "\"" + operator.get("displayname").getAsString() + "\"";
                            tipString = String.format(context.getResources().getString(R.string.GroupMemberEventLeave), userNameString);
                        }
                        break;
                    }
                    case eventKickoff: {
                        // Kick-off uses the merged list: index 0 is the member who removed others,
                        // and indexes 1..n are the members removed.
                        JsonArray operatedList16 = messageObject.get("operated").getAsJsonArray();
                        JsonArray allMember16 = new JsonArray();
                        allMember16.add(operator);
                        allMember16.addAll(operatedList16);
                        int selfIndex16 = 0;
                        boolean isContain16 = false;
                        for (int i = 0; i < allMember16.size(); i++) {
                            String str = allMember16.get(i).getAsJsonObject().get("uid").getAsString();
                            if (str.equals(ChatManager.Instance().getUserId())) {
                                selfIndex16 = i;
                                isContain16 = true;
                                break;
                            }
                        }
                        if (isContain16) {
                            if (selfIndex16 == 0) {
                                String ownerString = StringUtils.getString(R.string.you);
                                StringBuilder otherName;
                                otherName = new StringBuilder();
                                for (int i = 1; i < allMember16.size(); i++) {
                                    String detailUserString;
                                    if (i == 1) {
                                        detailUserString = allMember16.get(i).getAsJsonObject().get("displayname").getAsString();
                                    } else {
                                        detailUserString = "、" + allMember16.get(i).getAsJsonObject().get("displayname").getAsString();
                                    }
                                    otherName.append(detailUserString);
                                }
                                otherName.insert(0, "\"");
                                otherName.insert(otherName.length(), "\"");
                                tipString = String.format(context.getResources().getString(R.string.GroupMemberEventKickoff), ownerString, otherName);
                            } else {
                                // The current user was removed, so the actor is the operator's
                                // unquoted name, and the removed list starts with "you" followed
                                // by any other removed members.
                                String ownerString = allMember16.get(0).getAsJsonObject().get("displayname").getAsString();
                                StringBuilder otherName;
                                otherName = new StringBuilder();
                                otherName.append(StringUtils.getString(R.string.you));
                                allMember16.remove(selfIndex16);
                                if (allMember16.size() >= 2) {
                                    for (int i = 1; i < allMember16.size(); i++) {
                                        String detailUserString;
                                        detailUserString = "、" + allMember16.get(i).getAsJsonObject().get("displayname").getAsString();
                                        otherName.append(detailUserString);
                                    }
                                }
                                tipString = String.format(context.getResources().getString(R.string.GroupMemberEventKickoff), ownerString, otherName);
                            }
                        } else {
                            // When the current user is not involved, the actor is the operator's
                            // own name, without quotes, rather than the "Owner" label used by the
                            // administrator cases.
                            String ownerString = allMember16.get(0).getAsJsonObject().get("displayname").getAsString();
                            StringBuilder otherName = new StringBuilder();
                            for (int i = 1; i < allMember16.size(); i++) {
                                String detailUserString;
                                if (i == 1) {
                                    detailUserString = allMember16.get(i).getAsJsonObject().get("displayname").getAsString();
                                } else {
                                    detailUserString = "、" + allMember16.get(i).getAsJsonObject().get("displayname").getAsString();
                                }
                                otherName.append(detailUserString);
                            }
                            otherName.insert(0, "\"");
                            otherName.insert(otherName.length(), "\"");
                            tipString = String.format(context.getResources().getString(R.string.GroupMemberEventKickoff), ownerString, otherName);
                        }
                        break;
                    }
                    // Deliberately produces no text, so callers get the empty string for this
                    // type.
                    case eventEmpty: {
                        break;
                    }
                    case eventOpenInvitedRights: {
                        // Invitation-rights, approval, join-by-scan and scan-setting cases all
                        // share one shape: only the operator is read, and "you" replaces the name
                        // for the current user.
                        String userId19 = operator.get("uid").getAsString();
                        if (userId19.equals(ChatManager.Instance().getUserId())) {
                            String userNameString = StringUtils.getString(R.string.you);
                            tipString = String.format(context.getResources().getString(R.string.GroupOpenInvitedRights), userNameString);
                        } else {
                            String userNameString = operator.get("displayname").getAsString();
                            tipString = String.format(context.getResources().getString(R.string.GroupOpenInvitedRights), userNameString);
                        }
                        break;
                    }
                    case eventCancelInvitedRights: {
                        String userId20 = operator.get("uid").getAsString();
                        if (userId20.equals(ChatManager.Instance().getUserId())) {
                            String userNameString = StringUtils.getString(R.string.you);
                            tipString = String.format(context.getResources().getString(R.string.GroupCancelInvitedRights), userNameString);
                        } else {
                            String userNameString = operator.get("displayname").getAsString();
                            tipString = String.format(context.getResources().getString(R.string.GroupCancelInvitedRights), userNameString);
                        }
                        break;
                    }
                    case eventOpenApproval: {
                        String userId21 = operator.get("uid").getAsString();
                        if (userId21.equals(ChatManager.Instance().getUserId())) {
                            String userNameString = StringUtils.getString(R.string.you);
                            tipString = String.format(context.getResources().getString(R.string.GroupOpenApproval), userNameString);
                        } else {
                            String userNameString = operator.get("displayname").getAsString();
                            tipString = String.format(context.getResources().getString(R.string.GroupOpenApproval), userNameString);
                        }
                        break;
                    }
                    case eventCancelApproval: {
                        String userId22 = operator.get("uid").getAsString();
                        if (userId22.equals(ChatManager.Instance().getUserId())) {
                            String userNameString = StringUtils.getString(R.string.you);
                            tipString = String.format(context.getResources().getString(R.string.GroupCancelApproval), userNameString);
                        } else {
                            String userNameString = operator.get("displayname").getAsString();
                            tipString = String.format(context.getResources().getString(R.string.GroupCancelApproval), userNameString);
                        }
                        break;
                    }
                    case eventJoinByScan: {
                        // For join-by-scan, the operator is the member who joined, so the single
                        // name in the text is the newcomer, not an administrator.
                        String userId22 = operator.get("uid").getAsString();
                        if (userId22.equals(ChatManager.Instance().getUserId())) {
                            String userNameString = StringUtils.getString(R.string.you);
                            tipString = String.format(context.getResources().getString(R.string.GroupJoinByScan), userNameString);
                        } else {
                            String userNameString = operator.get("displayname").getAsString();
                            tipString = String.format(context.getResources().getString(R.string.GroupJoinByScan), userNameString);
                        }
                        break;
                    }
                    case eventOpenScan: {
                        String userId19 = operator.get("uid").getAsString();
                        if (userId19.equals(ChatManager.Instance().getUserId())) {
                            String userNameString = StringUtils.getString(R.string.you);
                            tipString = String.format(context.getResources().getString(R.string.GroupOpenScan), userNameString);
                        } else {
                            String userNameString = operator.get("displayname").getAsString();
                            tipString = String.format(context.getResources().getString(R.string.GroupOpenScan), userNameString);
                        }
                        break;
                    }
                    case eventCancelScan: {
                        String userId20 = operator.get("uid").getAsString();
                        if (userId20.equals(ChatManager.Instance().getUserId())) {
                            String userNameString = StringUtils.getString(R.string.you);
                            tipString = String.format(context.getResources().getString(R.string.GroupCancelScan), userNameString);
                        } else {
                            String userNameString = operator.get("displayname").getAsString();
                            tipString = String.format(context.getResources().getString(R.string.GroupCancelScan), userNameString);
                        }
                        break;
                    }
                    case eventOpenProtectMode: {
                        // The protect-mode text is the plain resource string in both branches; the
                        // operator's uid is still read, so a missing uid still yields the fallback
                        // text.
                        String userId20 = operator.get("uid").getAsString();
                        if (userId20.equals(ChatManager.Instance().getUserId())) {
                            String userNameString = StringUtils.getString(R.string.you);
                            tipString = context.getResources().getString(R.string.GroupOpenProtectMode);
                        } else {
                            String userNameString = operator.get("displayname").getAsString();
                            tipString = context.getResources().getString(R.string.GroupOpenProtectMode);
                        }
                        break;
                    }
                    case eventCloseProtectMode: {
                        // As with opening protect mode, the text does not depend on who acted, but
                        // the operator object and its uid must still be present.
                        String userId20 = operator.get("uid").getAsString();
                        if (userId20.equals(ChatManager.Instance().getUserId())) {
                            String userNameString = StringUtils.getString(R.string.you);
                            tipString = context.getResources().getString(R.string.GroupCloseProtectMode);
                        } else {
                            String userNameString = operator.get("displayname").getAsString();
                            tipString = context.getResources().getString(R.string.GroupCloseProtectMode);
                        }
                        break;
                    }
                    case eventTribeCreateSuccess:
                        // The server-supplied "content" text is preferred. TextUtils.isEmpty
                        // catches an empty string and falls back to the local success text, while
                        // a missing "content" key throws and yields the invalid-message text
                        // instead.
                        tipString = messageObject.get("content").getAsString();
                        if (TextUtils.isEmpty(tipString)) {
                            tipString = context.getResources().getString(R.string.TribeGroupCreateSuccess);
                        }
                        break;
                    default:
                        // Other types, including type 3, show the message text as is
                        JsonObject jsonObject = jsonParser.parse(message).getAsJsonObject();
                        // Parses the payload a third time to read "message". A missing or
                        // non-string "message" field throws and returns the invalid-message text,
                        // and the operator check above applies here too.
                        tipString = jsonObject.get("message").getAsString();
                }
            }
        } catch (Exception e) {
            // Every failure, whether bad JSON, a missing key, a wrong element type or an
            // out-of-range index, is logged and mapped to the same text, so callers cannot tell
            // the causes apart.
            e.printStackTrace();
            tipString = "message is invalid";
        }
        return tipString;
    }
}
