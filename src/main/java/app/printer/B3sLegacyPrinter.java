/*
 * Legacy printer variant that only forwards its level to SettingsSetter.
 */
package app.printer;

public class B3sLegacyPrinter extends SettingsSetter {
    public B3sLegacyPrinter(int level) {
        super(level);
    }
}
