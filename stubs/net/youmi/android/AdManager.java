// Stand-in for the Youmi SDK's ad manager, which no registry here serves: it keeps what it is
// given and contacts no ad server.
package net.youmi.android;

public class AdManager {
    private static String appSecret, appId;
    private static boolean testMode;

    public static void init(String app_sec, String app_id, boolean test_mode) {
        appSecret = app_sec;
        appId = app_id;
        testMode = test_mode;
    }

    public static void setInTestMode(boolean test_mode) {
        testMode = test_mode;
    }
}
