package app.util2;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;

/** The app's small key-value settings (the saved language), in the default SPUtils store. */
public class SpConfig {
    public static String getString(Context context, String key, String defaultValue) {
        return SPUtils.getInstance().getString(key, defaultValue);
    }

    public static void putString2(String key, String value) {
        SPUtils.getInstance().put(key, value, true);
    }
}
