// Stand-in for the Octopus ad SDK self-render ad material: one picture ad with fixed text; registering views reports the
// exposure, and a click on a registered view reports a click.
package com.alratec.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.List;

public class NativeUnifiedAdResponse {
    private final Context context;
    private final String placementId;
    private final NativeUnifiedAdListener listener;
    private FrameLayout container;

    public NativeUnifiedAdResponse(Context context, String placementId, NativeUnifiedAdListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public String getTitle() {
        return "Octopus ad " + placementId;
    }

    public String getDescription() {
        return "Stand-in ad material";
    }

    public String getIconUrl() {
        return "";
    }

    public String getImageUrl() {
        return "";
    }

    public List<String> getImgList() {
        return Collections.emptyList();
    }

    public String getButtonText() {
        return "Open";
    }

    /** 1 = picture, 2 = video. */
    public int getMaterialType() {
        return 1;
    }

    public ViewGroup getViewContainer() {
        if (container == null) container = new FrameLayout(context);
        return container;
    }

    public void registerViewForInteraction(List<View> clickViews) {
        if (clickViews != null) {
            for (View v : clickViews) {
                if (v != null) v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onAdClick();
                    }
                });
            }
        }
        listener.onAdShown();
    }

    public boolean isVideo() {
        return false;
    }

    public View getVideoView() {
        return null;
    }
}
