/*
 * Adds nothing to SettingsCommandsV1 and only passes the printer type on.
 */
package app.printer;

public class ModelTwoPrinter extends SettingsCommandsV1 {
    public ModelTwoPrinter(int PrinterType) {
        super(PrinterType);
    }
}
