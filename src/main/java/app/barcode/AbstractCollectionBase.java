package app.barcode;

import java.util.AbstractCollection;

public abstract class AbstractCollectionBase extends AbstractCollection {
    /** Copies the elements into array from offset on; returns the offset after the last one. */
    public int copyIntoArray(Object[] array, int offset) {
        for (Object element : this) {
            array[offset++] = element;
        }
        return offset;
    }
}
