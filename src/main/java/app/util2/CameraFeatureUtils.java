/*
 * Reports whether the device declares the camera-flash system feature by scanning the features
 * listed by the package manager; a null manager, a null array or no matching entry gives false.
 */
package app.util2;

import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;

public class CameraFeatureUtils {

    /**
     * 检查设备是否支持闪光灯功能
     * @param packageManager 设备的PackageManager
     * @return 如果支持闪光灯返回true，否则返回false
     */
    public static boolean hasFlashFeature(PackageManager packageManager) {
        if (packageManager == null) {
            return false;
        }

        FeatureInfo[] systemAvailableFeatures = packageManager.getSystemAvailableFeatures();
        if (systemAvailableFeatures == null) {
            return false;
        }

        for (FeatureInfo featureInfo : systemAvailableFeatures) {
            if (featureInfo == null) {
                continue; // 跳过空的FeatureInfo
            }
            // Calling equals on the constant tolerates FeatureInfo entries whose name is null,
            // which is the case for entries that only carry an OpenGL ES version.
            if (PackageManager.FEATURE_CAMERA_FLASH.equals(featureInfo.name)) {
                return true;
            }
        }
        return false;
    }
}
