package app.printer;

public class SingletonPrintJob extends FirmwareAwareTask {

    /**
     * Creates the shared instance on first use. The class lock stops two threads from both
     * creating one.
     */
    public static SingletonPrintJob getInstance5() {

        if (SingletonPrintJob.instance5 == null) {
            synchronized (SingletonPrintJob.class) {
                if (SingletonPrintJob.instance5 == null) {
                    SingletonPrintJob.instance5 = new SingletonPrintJob();
                }
            }
        }
        return instance5;
    }

    public static volatile SingletonPrintJob instance5;
}
