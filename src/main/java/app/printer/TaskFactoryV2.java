/*
 * Chooses the print, query and setting objects for the printer type given at construction. Print
 * tasks are shared singletons, while the getter and setter are built anew on each call.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class TaskFactoryV2 extends TypedPrinterModel {
    public TaskFactoryV2(int typeB2) {
        super(typeB2);
    }

    @Override
    public PrinterInfoGetter getInfoGetter() {
        return new BasicPrinterQuery(printerType);
    }

    /**
     * Type 1 gets CutJobTask and type 2 gets SingletonPrinter; every other value, including 0 or a
     * negative one, gets the third singleton.
     */
    @Override
    public PrintTask getPrintTask() {
        int i = printerType;
        if (i == 1) {
            return CutJobTask.getInstance();
        }
        return i == 2 ? SingletonPrinter.getInstance() : D11PrintTaskHighRes.getInstance();
    }

    @Override
    public PrinterInfoSetter getInfoSetter() {
        return new LegacyPrinterTask(printerType);
    }
}
