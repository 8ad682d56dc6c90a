/*
 * Picks the print task and the info getter and setter for a printer type given at construction.
 * Type 1 yields the shared RfidPrintTask, type 2 the shared B32V3PrintTask, and any other value
 * PrintJob. Each call makes a new info getter, and the setter receives the same type.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class PrinterFactory extends PrinterModel {
    public PrinterFactory(int type) {
        printerType = type;
    }

    @Override
    public PrintTask getPrintTask() {
        if (printerType == 1){
            return RfidPrintTask.getInstance();
        }else  if (printerType == 2){
                return B32V3PrintTask.getInstance();
        } else {
            return PrintJob.getInstance();
        }
    }

    @Override
    public PrinterInfoGetter getInfoGetter() {
        return new DefaultPrinterInfoGetter();
    }

    @Override
    public PrinterInfoSetter getInfoSetter(){
        return new PrinterSettingSetter(printerType);
    }
}
