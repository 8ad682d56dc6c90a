/*
 * Builds the log directory path under the app's external files directory, looking that base path
 * up once and caching it.
 */
package com.lanrirex.android.apphelper.utils;

import java.io.File;

import app.ModuleInit;

public class LogPaths {

    public static String baseDir;

    public static String getBaseDir() {
        if(baseDir == null) {
            baseDir = ModuleInit.instance.getExternalFilesDir(null).getAbsolutePath();
        }
        return baseDir;
    }

    public static String getLogDir() {
        // Ends with a separator so callers can append a bare file name.
        return getBaseDir() + File.separator + "log" + File.separator;
    }
}
