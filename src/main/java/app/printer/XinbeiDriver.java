package app.printer;

import com.melbebex.www.jcprintersdk.XinbeiPrinter;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.protocol.PrinterDataExchange;

/** The Xinbei family's print task: the page task that JCPrinter's page loop drives, run over the Xinbei printer's own transport. */
public class XinbeiDriver extends B3sPageTask {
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

    // JCPrinter hands the job its own connection's streams, which this family does not use: the
    // job runs on the printer's transport instead.
    @Override
    public void startJob(PrintCallback callback, InputStream inputStream, OutputStream outputStream) {
        try {
            super.startJob(callback, printer.transport.getInputStream(), printer.transport.getOutputStream());
        } catch (IOException | NullPointerException e) {
            super.startJob(callback, inputStream, outputStream);
        }
    }

    @Override
    public boolean endJob(OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        return super.endJob(this.outputStream, this.inputStream, callback);
    }

    @Override
    public boolean cancelJob(OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        return super.cancelJob(this.outputStream, this.inputStream, callback);
    }
}
