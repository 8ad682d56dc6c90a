/*
 * Gives callers one shared B21PrintTask subclass object; getInstance first checks the volatile
 * field without locking.
 */
package app.printer;

public class DefaultPrintTask extends B21PrintTask {
    /**
     * volatile so the unlocked check cannot see a partly built task.
     */
    public static volatile DefaultPrintTask instance;

    /**
     * Adds only a lazily created shared instance to B21PrintTask.
     */
    public static DefaultPrintTask getInstance() {
        if (instance == null) {
            synchronized (DefaultPrintTask.class) {
                if (instance == null) {
                    instance = new DefaultPrintTask();
                }
            }
        }
        return instance;
    }
}
