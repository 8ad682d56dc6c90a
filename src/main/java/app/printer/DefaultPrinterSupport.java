/*
 * Subclass of PrinterInfoReader3 that adds and overrides nothing.
 */
package app.printer;

public class DefaultPrinterSupport extends PrinterInfoReader3 {
}
