// Stand-in for the Octopus ad SDK self-render native ad listener.
package com.alratec.group;

public interface NativeUnifiedAdListener {
    void onAdLoaded(NativeUnifiedAdResponse response);

    void onAdClick();

    void onAdFailed(int errorCode);

    void onAdShown();
}
