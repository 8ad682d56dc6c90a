// Stand-in for the Tencent push SDK (not served): process check.
package com.tencent.tpns.baseapi.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class Util {
    /** True in the process named after the package (not in a :remote one). */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return false;
    }
}
