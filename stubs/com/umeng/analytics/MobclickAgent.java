// Stand-in for Umeng analytics (not served): page sessions are counted here and sent nowhere.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
    private static int resumedPages;

    private MobclickAgent() {}

    public static void onResume(Context context) {
        resumedPages++;
    }

    public static void onPause(Context context) {
        resumedPages--;
    }
}
