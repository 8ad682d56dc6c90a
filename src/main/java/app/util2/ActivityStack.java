/*
 * Tracks activities through weak references so all of them can be finished at once without the
 * list keeping them alive; finishAll finishes each live one and then prunes references that are
 * already cleared.
 */
package app.util2;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityStack {
    /**
     * Copy-on-write, so the loops here iterate a snapshot and concurrent adds do not throw.
     */
    public static final CopyOnWriteArrayList<WeakReference<Activity>> activityRefs = new CopyOnWriteArrayList<>();

    public static void addActivity(Activity activity) {

        // 检查是否已存在（避免重复添加）
        for (WeakReference<Activity> ref : activityRefs) {
            if (ref.get() == activity) {
                return;
            }
        }
        activityRefs.add(new WeakReference<>(activity));
    }

    public static void finishAll() {
        // 1. 复制整个列表
        List<WeakReference<Activity>> copy = new ArrayList<>(activityRefs);

        // 2. 遍历副本，结束有效 Activity
        for (WeakReference<Activity> ref : copy) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
                // 注意：此处不修改 activityRefs
            }
        }

        // 3. 清理已回收的弱引用
        activityRefs.removeIf(ref -> isCleared(ref));
    }

    public static boolean isCleared(WeakReference<Activity> reference) {
        return reference.get() == null;
    }
}
