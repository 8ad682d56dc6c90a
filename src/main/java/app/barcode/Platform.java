/*
 * True for null or a zero-length string; a string of only spaces counts as non-empty.
 */
package app.barcode;

public abstract class Platform {
    public static boolean stringIsNullOrEmpty(String string) {
        return string == null || string.isEmpty();
    }
}
