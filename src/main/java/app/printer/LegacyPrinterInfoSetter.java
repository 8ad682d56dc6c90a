/*
 * Adds nothing to SettingsCommandsV1; it only passes the printer type to its constructor.
 */
package app.printer;

public class LegacyPrinterInfoSetter extends SettingsCommandsV1 {

    public LegacyPrinterInfoSetter(int pt) {
        super(pt);
    }
}
