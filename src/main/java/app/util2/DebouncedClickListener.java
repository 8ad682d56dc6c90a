/*
 * Passes a click on to onDebouncedClick only if more than minClickInterval milliseconds have
 * passed since the last accepted click.
 */
package app.util2;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    public static long minClickInterval=400; // 400ms防抖间隔
    /**
     * Static, so every instance shares it: a click on one view within 400 ms of an accepted click
     * on another view is dropped.
     */
    public static long lastClickTime;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > minClickInterval) {
            lastClickTime = currentTime;
            onDebouncedClick(v);
        }
    }
    
    // 实际点击回调（抽象方法）
    public abstract void onDebouncedClick(View v);
}
