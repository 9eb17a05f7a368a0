// Stand-in for the Octopus ad SDK draw (full-page feed) ad listener.
package com.alratec.group;

import android.view.View;

public interface DrawAdListener {
    void onAdLoaded(View view);

    void onAdFailed(int errorCode);

    default void onAdShown() {
    }

    default void onAdClick() {
    }
}
