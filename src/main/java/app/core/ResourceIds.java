/*
 * Fixed integer resource ids held as mutable static fields; PermissionRequest passes styleSeven to
 * PermissionNames.format when a permission is denied below API 23.
 */
package app.core;

public abstract class ResourceIds {
    public static int styleOne    = 2132082689;
    public static int styleTwo    = 2132082692;
    public static int styleThree  = 2132082693;
    public static int styleFour   = 2132082694;
    public static int styleFive   = 2132082695;
    public static int styleSix    = 2132082696;
    public static int styleSeven  = 2132082702;
    public static int styleEight  = 2132082703;
    public static int styleNine   = 2132082704;
    public static int styleTen    = 2132082745;
}
