/*
 * Exposes a fixed-length prefix of an array as a random-access read-only list; AbstractList's add,
 * set and remove throw UnsupportedOperationException.
 */
package app.barcode;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.RandomAccess;

/** A list over the first size elements of an array that is not changed afterwards. */
public class ImmutableList extends AbstractList implements RandomAccess {
    public final Object[] array;
    public final int size;

    public ImmutableList(Object[] array, int size) {
        this.array = array;
        this.size = size;
    }

    /**
     * copyOf cuts the array to size, or pads it with nulls if size is longer.
     */
    public static ImmutableList fromArray(Object[] array, int size) {
        return new ImmutableList(Arrays.copyOf(array, size), size);
    }

    @Override
    public Object get(int index) {
        // Bounds are checked against size, not array.length, because the array may be longer.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(String.valueOf(index));
        }
        return array[index];
    }

    @Override
    public int size() {
        return size;
    }

    /**
     * dst needs size free slots from offset; returns the next free offset, so size 3 at offset 2
     * gives 5.
     */
    public int copyIntoArray(Object[] dst, int offset) {
        System.arraycopy(array, 0, dst, offset, size);
        return offset + size;
    }
}
