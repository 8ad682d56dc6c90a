/*
 * A lazily created single instance of the B16PrintTask behaviour, built once under a class lock
 * using double-checked locking on a volatile field.
 */
package app.printer;

public class DefaultPrinter2 extends B16PrintTask {
    public static volatile DefaultPrinter2 instance;

    public static DefaultPrinter2 getInstance() {
        if (null == instance) {
            synchronized (DefaultPrinter2.class) {
                if (null == instance) {
                    instance = new DefaultPrinter2();
                }
            }
        }
        return instance;
    }
}
