package app.printer;

public class PrinterSingleton extends B21PrintTask {

    public static volatile PrinterSingleton instance2 = null;

    /**
     * Lazily creates one shared instance; the recheck inside the lock stops two threads both
     * creating it.
     */
    public static PrinterSingleton getInstance2(){
        if(instance2 == null){
            synchronized (PrinterSingleton.class){
                if (instance2 == null){
                    instance2 = new PrinterSingleton();
                }
            }
        }
        return instance2;
    }
}
