/*
 * VolumePrinter subclass whose constructor only passes printerType upward.
 */
package app.printer;

public class PrinterFactoryLegacy extends VolumePrinter {
    public PrinterFactoryLegacy(int printerType) {
        super(printerType);
    }
}
