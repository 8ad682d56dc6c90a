package app.printer;

public class PrinterManager extends B21PrintTask {
    public static volatile PrinterManager instance17;

    //单例获取
    public static PrinterManager getInstance17(){
        // Created once on the first call; later calls return the same instance.
        if (instance17 == null){
            synchronized(PrinterManager.class){
                if (instance17 == null){
                    instance17 = new PrinterManager();
                }
            }
        }
        return instance17;
    }
}
