/*
 * Supplies a fixed set of protocol objects: the Printer203Dpi singleton as the print task, a new
 * PrinterInfoReader2 on each call, and a new LabelPrinterSetter built with printerType.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class PrintTaskFactoryV2 extends PrinterModel {

    public PrintTaskFactoryV2(int printerType) {

        // Here the stored type affects only the setter, because getPrintTask does not branch on
        // it.
        this.printerType = printerType;
    }

    @Override
    public PrintTask getPrintTask() {

        return Printer203Dpi.getInstance();
    }

    @Override
    public PrinterInfoGetter getInfoGetter() {

        return new PrinterInfoReader2();
    }

    @Override
    public PrinterInfoSetter getInfoSetter() {

        return new LabelPrinterSetter(printerType);
    }


}
