// Stand-in for the Sigmob ad SDK entry (com.sigmob.windad.WindAds), used for its version.
package com.sigmob.windad;

public class WindAds {
    public static String getVersion() {
        return "4.9-standin";
    }
}
