package app.printer;

/**
 * Declares nothing beyond PrinterModel.
 */
public abstract class BasePrinterTask extends PrinterModel {
}
