/*
 * Static argument checks that throw with a message naming the bad input.
 */
package app.barcode;

public abstract class Preconditions {
    public static int checkNonNegative(int sdk, String modelType) {
        if (sdk >= 0) {
            return sdk;
        }
        // 40 covers the 29-character fixed text plus up to 11 characters of an int such as
        // -2147483648; for (-1, "expectedSize") the message is "expectedSize cannot be negative
        // but was: -1".
        StringBuilder throwNonNegativeException = new StringBuilder(modelType.length() + 40);
        throwNonNegativeException.append(modelType);
        throwNonNegativeException.append(" cannot be negative but was: ");
        throwNonNegativeException.append(sdk);
        throw new IllegalArgumentException(throwNonNegativeException.toString());
    }

    public static void checkEntryNotNull(Object entry, Object count) {
        if (entry == null) {
            // A null entry is reported first, even when count is also null.
            String entryToString = "null key in entry: null=".concat(String.valueOf(count));
            throw new NullPointerException(entryToString);
        }
        if (count == null) {
            String entryToString = entry.toString();
            // 26 is the length of the fixed prefix plus the "=null" suffix.
            StringBuilder throwNonNegativeException = new StringBuilder(entryToString.length() + 26);
            throwNonNegativeException.append("null value in entry: ");
            throwNonNegativeException.append(entryToString);
            throwNonNegativeException.append("=null");
            throw new NullPointerException(throwNonNegativeException.toString());
        }
    }
}
