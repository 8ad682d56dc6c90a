/*
 * Supplies one lazily created CachedPrintTask through a double-checked getInstance that locks on
 * PageStartTask.class rather than on its own class.
 */
package app.printer;

public class CachedPrintTask extends PageStartTask {
    public static volatile CachedPrintTask instance;

    public static PageStartTask getInstance() {
        if (instance == null)
            synchronized (PageStartTask.class) {
                if (instance == null) {
                    instance = new CachedPrintTask();
                }
            }
        return instance;
    }
}
