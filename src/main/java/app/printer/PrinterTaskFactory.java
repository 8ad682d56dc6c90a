/*
 * Wires a printer type to its components: the shared DataSendTask instance for printing, plus a
 * new PrinterFactoryLegacy and a new LabelTypeSetter on each call for reading and changing
 * settings.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class PrinterTaskFactory extends PrinterComponents {

    public PrinterTaskFactory(int printerType) {
        super(printerType);
    }

    @Override
    public PrintTask getPrintTask() {
        return DataSendTask.getInstance();
    }

    @Override
    public PrinterInfoGetter getInfoGetter() {
        return new PrinterFactoryLegacy(printerType);
    }

    @Override
    public PrinterInfoSetter getInfoSetter() {
        return new LabelTypeSetter(printerType);
    }
}
