// Stand-in for Umeng analytics (not served): records the app key given at pre-init and whether
// full init (which the app does only after consent) has run; nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static String appKey;
    public static boolean initialized;

    /** The first call of each app start: nothing is initialised yet. */
    public static void preInit(Context context, String appKey, String channel) {
        UMConfigure.appKey = appKey;
        initialized = false;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        initialized = true;
    }
}
