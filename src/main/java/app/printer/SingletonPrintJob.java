/*
 * Lazily creates one shared instance using double-checked locking; the volatile field lets other
 * threads see it fully constructed.
 */
package app.printer;

public class SingletonPrintJob extends FirmwareAwareTask {

    public static SingletonPrintJob getInstance() {

        if (SingletonPrintJob.instance == null) {
            synchronized (SingletonPrintJob.class) {
                if (SingletonPrintJob.instance == null) {
                    SingletonPrintJob.instance = new SingletonPrintJob();
                }
            }
        }
        return instance;
    }

    public static volatile SingletonPrintJob instance;
}
