package app.barcode;

public abstract class CapacityMath extends EmptyBase {

    // Raises i to at least i2 and caps it at 2^30 - 1; i3 is not used.
    public static int clampCapacity(int i, int i2, int i3) {
        // Example: (3, 16, 0) gives 16, and Integer.MAX_VALUE gives 1073741823.
        return Math.min(Math.max(i, i2), 1073741823);
    }
}
