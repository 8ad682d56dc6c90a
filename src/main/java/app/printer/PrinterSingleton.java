/*
 * Lazily creates one shared PrinterSingleton with double-checked locking; the volatile field makes
 * the fully built instance visible to other threads.
 */
package app.printer;

public class PrinterSingleton extends B21PrintTask {

    public static volatile PrinterSingleton instance = null;

    public static PrinterSingleton getInstance(){
        if(instance == null){
            synchronized (PrinterSingleton.class){
                if (instance == null){
                    instance = new PrinterSingleton();
                }
            }
        }
        return instance;
    }
}
