// Stand-in for the Detong SDK's common utilities (com.dothantech, not served): the app context and
// what it says of the app.
package com.dothantech.common;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;

public final class CommonUtils {
    private CommonUtils() {}

    public static Context getContext() {
        Application app = Utils.getApp();
        return app;
    }

    public static int getTargetSdkVersion() {
        return getContext().getApplicationInfo().targetSdkVersion;
    }

    /** The charset the SDK reads text in when none is given. */
    public static String getCharsetName() {
        return "UTF-8";
    }
}
