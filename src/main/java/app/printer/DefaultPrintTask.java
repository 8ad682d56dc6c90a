package app.printer;

public class DefaultPrintTask extends B21PrintTask {
    public static volatile DefaultPrintTask instance9;

    /**
     * Adds only a lazily created shared instance to B21PrintTask.
     */
    public static DefaultPrintTask getInstance9() {
        if (instance9 == null) {
            synchronized (DefaultPrintTask.class) {
                if (instance9 == null) {
                    instance9 = new DefaultPrintTask();
                }
            }
        }
        return instance9;
    }
}
