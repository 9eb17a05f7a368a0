// Stand-in for the Sigmob ad SDK older reward result (com.sigmob.windad.rewardedVideo.WindRewardInfo); isComplete is reached by
// reflection.
package com.sigmob.windad.rewardedVideo;

public class WindRewardInfo {
    private final boolean complete;

    public WindRewardInfo(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
