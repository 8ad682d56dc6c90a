package app.printer;

/**
 * Declares nothing beyond PrinterFactoryBase.
 */
public abstract class BasePrinterTask extends PrinterFactoryBase {
}
