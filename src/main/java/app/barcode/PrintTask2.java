/*
 * Appends elements into a backing array that grows as needed; size counts the slots in use.
 */
package app.barcode;

import java.util.Arrays;

/** Array-backed collector behind ListBuilder; after build (forceCopy) the next append copies the array. */
public abstract class PrintTask2 extends ElementAdder {
    public Object[] contents;
    public int size;
    public boolean forceCopy;

    public PrintTask2(int initialCapacity) {
        this.contents = new Object[initialCapacity];
    }

    public final void append(Object element) {
        // A null element throws before anything changes.
        NullChecks.check(element);
        if (size == contents.length || forceCopy) {
            // Grows to double the length, or to size + 1 if that is larger: length 4 with size 4
            // gives 8, and length 0 gives 1.
            contents = Arrays.copyOf(contents, Math.max(contents.length * 2, size + 1));
            forceCopy = false;
        }
        contents[size++] = element;
    }

    public final void appendAll(Iterable elements) {
        for (Object element : elements) {
            append(element);
        }
    }
}
