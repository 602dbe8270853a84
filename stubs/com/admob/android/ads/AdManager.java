// Stand-in for the AdMob SDK's ad manager, which no registry here serves: it keeps what it is
// given and contacts no ad server.
package com.admob.android.ads;

public class AdManager {
    private static String publisherId;
    private static boolean allowUseOfLocation;

    public static void setPublisherId(String id) {
        publisherId = id;
    }

    public static void setAllowUseOfLocation(boolean allow) {
        allowUseOfLocation = allow;
    }
}
