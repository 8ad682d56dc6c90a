/*
 * Picks a camera preview size for a target width and height, swapped first when isSwap is set. It
 * tries an exact match, then the closest aspect ratio among sizes at least as wide as the target,
 * then the closest ratio among all sizes; an empty list returns null.
 */
package app.util2;

import android.hardware.Camera;

import java.util.List;

public class CameraSizeUtils {

    public static Camera.Size findClosestSize(boolean isSwap,List<Camera.Size> previewSizes, int width, int height) {
        float targetRatio;
        if (isSwap){//宽高交换
            int cache=width;
            width=height;
            height=cache;
        }
        // 1. 遍历所有可用尺寸，寻找完全匹配的尺寸
        for (Camera.Size size : previewSizes) {
            if (size.width == width && size.height == height) {
                // 完全匹配，理想情况
                return size;
            }
        }

        // 2. 如果没有完全匹配，寻找纵横比最接近的尺寸
        // 目标纵横比，例如 1080/2160 = 0.5
        targetRatio = (float) width / height;
        Camera.Size bestSize = null;
        float minDiff = Float.MAX_VALUE; // 存储最小的纵横比差异

        for (Camera.Size size : previewSizes) {
            // 仅考虑宽度大于或等于目标宽度的选项
            if (size.width >= width) {
                float currentRatio = (float) size.width / size.height;
                float currentDiff = Math.abs(targetRatio - currentRatio);

                // 找到差异更小的尺寸
                if (currentDiff < minDiff) {
                    minDiff = currentDiff;
                    bestSize = size;
                }
            }
        }

        // 3. 如果还是没找到，作为最后的备用方案
        if (bestSize == null) {
            // 找到纵横比差异最小的任意尺寸
            for (Camera.Size size : previewSizes) {
                float currentRatio = (float) size.width / size.height;
                float currentDiff = Math.abs(targetRatio - currentRatio);
                if (currentDiff < minDiff) {
                    minDiff = currentDiff;
                    bestSize = size;
                }
            }
        }

        return bestSize;
    }
}
