/*
 * Allows 0 through size inclusive: for size 3, index 3 passes, while 4 and -1 throw.
 */
package app.barcode;

public abstract class Preconditions2 {
    public static int checkPositionIndex(int index, int size, String desc) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(desc + " (" + index + ") must be in 0.." + size);
        }
        return index;
    }
}
