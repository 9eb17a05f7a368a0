// Stand-in for the Pangle (PAG) ad SDK app-open interaction listener.
package com.bytedance.sdk.openadsdk.api.open;

import com.bytedance.sdk.openadsdk.api.PAGStandInAd;

public interface PAGAppOpenAdInteractionListener extends PAGStandInAd.InteractionListener {
}
