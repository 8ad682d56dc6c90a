/*
 * Computes screen coordinates for a popup so that its right edge meets the screen's right edge and
 * its bottom meets the anchor view's top. The popup view is measured without constraints first, so
 * the sizes used are its desired size rather than a laid-out size.
 */
package app.util2;

import android.view.View;

import com.blankj.utilcode.util.ScreenUtils;

public class ViewLocationUtils {

    /**
     * 计算PopupWindow在锚点View上方、靠屏幕右侧显示的位置
     * @param anchorView 锚点View（如按钮）
     * @param popupView 要显示的PopupWindow的内容视图
     * @return 包含x,y坐标的数组
     */
    public static int[] calcPopupPosition(View anchorView, View popupView) {
        int[] location = new int[2];

        // 获取锚点View在屏幕中的位置
        int[] anchorLocation = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);

        int screenWidth = ScreenUtils.getScreenWidth();

        // 计算PopupWindow的实际大小（需要先测量）
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = popupView.getMeasuredWidth();
        int popupHeight = popupView.getMeasuredHeight();

        // x坐标：右侧对齐
        location[0] =  screenWidth-popupWidth;

        // y坐标：放在锚点View上方
        location[1] = anchorLocation[1] - popupHeight;

        return location;
    }
}
