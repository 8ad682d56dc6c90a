/*
 * Looks up a color resource through the application context, choosing Context.getColor on API 23
 * and later and Resources.getColor on earlier releases.
 */
package app.util2;

import android.os.Build;

import com.blankj.utilcode.util.Utils;

public class ColorCompatHelper {
    public static int getColorCompat(int colorResId) {
        if (Build.VERSION.SDK_INT >= 23) {
            return Utils.getApp().getColor(colorResId);
        } else {
            return Utils.getApp().getResources().getColor(colorResId);
        }
    }
}
