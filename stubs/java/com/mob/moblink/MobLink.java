// Stand-in for MobLink (com.mob.moblink.MobLink), the deep-link service: a scene's MobID is made
// here from its path and parameters, so the same scene always gets the same ID.
package com.mob.moblink;

import java.util.UUID;

public class MobLink {
    private static RestoreSceneListener restoreSceneListener;

    public static void setRestoreSceneListener(RestoreSceneListener listener) {
        restoreSceneListener = listener;
    }

    public static void getMobID(Scene scene, ActionListener<String> listener) {
        if (scene == null || scene.path == null) {
            listener.onError(new IllegalArgumentException("scene path is empty"));
            return;
        }
        String key = scene.path + (scene.params == null ? "" : new java.util.TreeMap<>(scene.params).toString());
        listener.onResult(UUID.nameUUIDFromBytes(key.getBytes()).toString().substring(0, 8));
    }
}
