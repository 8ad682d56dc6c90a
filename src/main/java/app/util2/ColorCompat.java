/*
 * Resolves a color resource against the application context, using Context.getColor from API 23
 * onward and Resources.getColor on earlier releases.
 */
package app.util2;

import android.os.Build;

import com.blankj.utilcode.util.Utils;

public class ColorCompat {
    public static int getColor(int colorResId) {
        if (Build.VERSION.SDK_INT >= 23) {
            // Android 6.0+ 使用官方推荐的 API
            return Utils.getApp().getColor(colorResId);
        } else {
            // 旧版本兼容（已被弃用的 API）
            return Utils.getApp().getResources().getColor(colorResId);
        }
    }
}
