/*
 * Resizes the activity's content root when the visible window area shrinks, as happens when a soft
 * keyboard opens. install creates a helper whose global-layout listener records the content
 * child's height on the first layout. On each later layout it compares the visible window height
 * with the root view's height, then either sets an explicit height or restores the recorded one.
 * The anonymous listener holds the helper, so the view tree keeps it reachable without any other
 * reference.
 */
package app.util2;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 键盘弹起之后开始布局
 * 根据可见区域的变化手动调整 <code>content</code> 第一个子 View 的高度。
 */
public class SoftKeyboardLayoutHelper {

    public static void install(Activity activity,int statusBarHeight) {
        new SoftKeyboardLayoutHelper(activity,statusBarHeight);
    }

    public int statusBarHeight = 0;

    public int windowHeight, lastVisibleHeight;
    public boolean layoutPending = true;
    public FrameLayout.LayoutParams contentParams;
    public View contentView;

    public SoftKeyboardLayoutHelper(Activity activity,int statusBarHeight) {
        // The field takes the system status bar dimension, while the constructor parameter of the
        // same name is captured by the listener below and passed as statusBarLength, so the two
        // values can differ.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        this.statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

        FrameLayout content = activity.findViewById(android.R.id.content);
        // setContentView must have run first, since the first child of android.R.id.content has to
        // exist and carry FrameLayout.LayoutParams.
        contentView= content.getChildAt(0);

        // 首次布局时记录 contentView 的高度
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (layoutPending) {
                    windowHeight = contentView.getHeight();
                    layoutPending = false;
                }
                adjustContentHeight(statusBarHeight);
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public final int computeVisibleHeight(int statusBarLength) {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);//窗口可见区域
        // A visible frame from top 72 to bottom 2340, with statusBarLength 72, gives 2196.
        return r.bottom - r.top-statusBarLength;
    }


    public final void adjustContentHeight(int statusBarLength) {
        int visibleHeight = computeVisibleHeight(statusBarLength);

        // Acting only on a change means the layout pass started by requestLayout below ends
        // without a further adjustment.
        if (visibleHeight != lastVisibleHeight) {
            int contentFullHeight=contentView.getRootView().getHeight()-statusBarLength;

            int unVisibleHeight =contentFullHeight- visibleHeight;
            // The keyboard counts as open when more than a quarter of the full height is hidden:
            // with a root height of 2400 and a length of 72 the full height is 2328, and a visible
            // height of 1400 hides 928 > 582, so the height becomes 1400 plus the system status
            // bar height.
            if (unVisibleHeight > contentFullHeight/4) {
                contentParams.height =contentFullHeight-unVisibleHeight+statusBarHeight;//屏幕高度减去键盘高度
            } else {
                // Otherwise the height recorded on the first layout is restored.
                contentParams.height = windowHeight;
            }

            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }
}
