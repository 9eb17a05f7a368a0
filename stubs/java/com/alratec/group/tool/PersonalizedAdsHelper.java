// Stand-in for the Octopus ad SDK personalised-ads switch.
package com.alratec.group.tool;

public class PersonalizedAdsHelper {
    private static boolean supportPersonalized = true;

    public static void setSupportPersonalized(boolean personalized) {
        supportPersonalized = personalized;
    }

    public static boolean isSupportPersonalized() {
        return supportPersonalized;
    }
}
