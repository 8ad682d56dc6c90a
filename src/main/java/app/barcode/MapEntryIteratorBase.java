package app.barcode;

import java.util.Iterator;

/** An iterator that hands out a value taken from each element of another iterator. */
public abstract class MapEntryIteratorBase implements Iterator {
    public final Iterator backingIterator;

    public MapEntryIteratorBase(Iterator backingIterator) {
        this.backingIterator = backingIterator;
    }

    public abstract Object extractValue(Object element);

    @Override
    public final boolean hasNext() {
        return backingIterator.hasNext();
    }

    @Override
    public final Object next() {
        return extractValue(backingIterator.next());
    }

    @Override
    public final void remove() {
        backingIterator.remove();
    }
}
