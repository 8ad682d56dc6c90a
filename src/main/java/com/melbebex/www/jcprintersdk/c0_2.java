package com.melbebex.www.jcprintersdk;

import android.util.Log;

/** A log sink of the SDK: writes each line to the Android log under the SDK's tag at its level. */
public class c0_2 {
    public static final String TAG = "JCPrinterSDK";

    public void a(String level, String message) {
        int priority = "ERROR".equals(level) ? Log.ERROR : "DEBUG".equals(level) ? Log.DEBUG : Log.INFO;
        Log.println(priority, TAG, message);
    }
}
