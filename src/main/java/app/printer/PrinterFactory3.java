/*
 * Chooses the task, getter and setter objects for a printer. The print task depends on the static
 * JCPrinter.printerType and on the labelWidth string: type 775 with a width of at most 33.05 gets
 * the B21PrintTask singleton, and everything else gets NewPrintTask. The getter and setter are new
 * objects on every call.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * 打印机类型工厂
 */
public class PrinterFactory3 extends BasePrinterTask {
    public String labelWidth = "0.0";
    public PrinterFactory3(int type) {
        printerType = type;
    }
    @Override
    public PrintTask getPrintTask() {
        double dLabelWidth = 0.0;
        try {
            // A null or unparsable width leaves 0.0, and for type 775 that still selects
            // B21PrintTask.
            dLabelWidth = Double.parseDouble(labelWidth);
        } catch (Exception e) {
        }
        if (JCPrinter.printerType == 775 && dLabelWidth <= 33.05) {
           return B21PrintTask.getInstance();

        } else {
           return NewPrintTask.getInstance();
        }
    }
    @Override
    public PrinterInfoGetter getInfoGetter() {
        return new RfidPrinterInfo2();
    }
    @Override
    public PrinterInfoSetter getInfoSetter() {
        return new SettingsCommandsV1(printerType);
    }

    public void setLabelWidth(String labelWidth) {
        this.labelWidth = labelWidth ;
    }
}
