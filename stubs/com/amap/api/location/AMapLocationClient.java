// Stand-in for AMap's location SDK (not served): the privacy consent calls.
package com.amap.api.location;

import android.content.Context;

public class AMapLocationClient {
    static boolean privacyShown;
    static boolean privacyAgreed;

    public static void updatePrivacyShow(Context context, boolean shown, boolean contains) {
        privacyShown = shown && contains;
    }

    public static void updatePrivacyAgree(Context context, boolean agreed) {
        privacyAgreed = agreed;
    }
}
