package app.printer;

import com.melbebex.www.jcprintersdk.XinbeiPrinter;

import java.io.IOException;

import app.protocol.PrinterDataExchange;

/** The Xinbei family's print task: the B21 task run over the Xinbei printer's own transport. */
public class XinbeiDriver extends B21PrintTask {
    public final XinbeiPrinter printer;

    public XinbeiDriver(XinbeiPrinter printer) {
        this.printer = printer;
    }

    /** Sets the label type for the job; the printer's result code. */
    public int beginPrint(int labelType) {
        try {
            return PrinterDataExchange.sendIndexedCommand(labelType, printer.transport.getOutputStream(),
                    printer.transport.getInputStream(), printer.callback, false);
        } catch (IOException | NullPointerException e) {
            return -1;
        }
    }

    public boolean setDensity(int density) {
        try {
            return PrinterDataExchange.sendParamCommandO(density, printer.transport.getOutputStream(),
                    printer.transport.getInputStream(), printer.callback, false) == 0;
        } catch (IOException | NullPointerException e) {
            return false;
        }
    }
}
