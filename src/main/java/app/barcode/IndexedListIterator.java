/*
 * Provides a read-only, two-way list iterator over positions 0 to size-1. Subclasses supply
 * elementAt, and this class only moves a cursor. The cursor sits between elements: next reads the
 * element at the cursor and then advances, while previous steps back and then reads.
 */
package app.barcode;

import java.util.NoSuchElementException;

public abstract class IndexedListIterator extends UnmodifiableListIterator {
    public int index;
    public final int size;

    public abstract Object elementAt(int position);

    public IndexedListIterator(int size, int index) {
        // The start position is checked against size before any state is set, so a bad index fails
        // before the iterator exists.
        Preconditions2.checkPositionIndex(index, size, "index");
        this.size = size;
        this.index = index;
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // The position is captured before the increment so that elementAt reads the element the
        // cursor was on. For example, with index 0 and size 2, next returns element 0 and leaves
        // index at 1.
        int current = this.index;
        this.index = current + 1;
        return elementAt(current);
    }

    @Override
    public final int nextIndex() {
        return this.index;
    }

    @Override
    public final boolean hasPrevious() {
        return this.index > 0;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        // Stepping back before reading means that after next returned element 2 (index now 3),
        // previous returns element 2 again and sets index back to 2.
        int current = this.index - 1;
        this.index = current;
        return elementAt(current);
    }

    @Override
    public final int previousIndex() {
        return this.index - 1;
    }
}
