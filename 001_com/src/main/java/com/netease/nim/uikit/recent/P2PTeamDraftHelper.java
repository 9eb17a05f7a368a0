/*
 * Keeps a text draft for a recent conversation inside the extension map of its RecentContact,
 * under the key draft. Each change is written back through the SDK's MsgService.updateRecent.
 */
package com.netease.nim.uikit.recent;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.HashMap;
import java.util.Map;

public class P2PTeamDraftHelper {
    public static final String KEY_DRAFT                    = "draft";          //草稿区

    public static void setRecentContactDraft(RecentContact recent, String draft) {
        if (recent == null) return;
        Map<String, Object> remoteMap = recent.getExtension();
        // A missing extension map is replaced by a new one, so the first draft has somewhere to
        // go.
        if (remoteMap == null) {
            remoteMap = new HashMap<>();
        }
        remoteMap.put(KEY_DRAFT, draft);
        recent.setExtension(remoteMap);
        NIMClient.getService(MsgService.class).updateRecent(recent);
    }

    public static void clearRecentContactDraft(RecentContact recent) {
        if (recent == null) return;
        Map<String, Object> remoteMap = recent.getExtension();
        if (remoteMap != null) {
            // The key is kept with a null value rather than removed. A null map is passed back as
            // null and still saved.
            remoteMap.put(KEY_DRAFT, null);
        }
        recent.setExtension(remoteMap);
        NIMClient.getService(MsgService.class).updateRecent(recent);
    }

    public static boolean hasDraftExtention(RecentContact recent) {
        if (recent == null) return false;
        Map<String, Object> remoteMap = recent.getExtension();
        if (remoteMap == null) {
            return false;
        } else {
            // The value is cast to String, and null or empty counts as no draft.
            return !TextUtils.isEmpty((String) remoteMap.get(KEY_DRAFT));
        }
    }

    public static String getDraftAlertString(String draft) {
        return "[草稿]" + draft;
    }
}
