/*
 * Exposes one lazily created, shared instance of the B21PrintTask behaviour, using double-checked
 * locking on a volatile field.
 */
package app.printer;

public class PrinterManager extends B21PrintTask {
    public static volatile PrinterManager instance;

    //单例获取
    public static PrinterManager getInstance(){
        if (instance == null){
            synchronized(PrinterManager.class){
                if (instance == null){
                    instance = new PrinterManager();
                }
            }
        }
        return instance;
    }
}
