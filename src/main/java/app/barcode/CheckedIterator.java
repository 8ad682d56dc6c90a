/*
 * Iterator over the collection held by a CheckedCollection, which fails fast if the owner's
 * wrapped collection is swapped out. The constructor records owner.wrapped. Before each hasNext
 * and next, it calls owner.refreshIfEmpty and compares that reference again. remove deletes
 * through the delegate, then calls MapBasedMultimap.postDecrementSize on the owner's multimap,
 * then owner.removeIfEmpty.
 */
package app.barcode;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

public class CheckedIterator implements Iterator {
    public final Iterator delegate;
    public final Collection expectedCollection;
    public final CheckedCollection owner;

    public CheckedIterator(CheckedCollection multimap) {
        this.owner = multimap;
        this.expectedCollection = multimap.wrapped;
        this.delegate = this.expectedCollection instanceof List
                ? ((List) this.expectedCollection).listIterator()
                : this.expectedCollection.iterator();
    }

    public CheckedIterator(CheckedCollection multimap, Iterator delegateIterator) {
        this.owner = multimap;
        this.expectedCollection = multimap.wrapped;
        this.delegate = delegateIterator;
    }

    final void checkForComodification() {
        this.owner.refreshIfEmpty();
        // This is a reference comparison, not equals, so only a different collection instance
        // triggers the exception. Elements removed through this iterator leave the reference
        // unchanged.
        if (this.owner.wrapped != this.expectedCollection) {
            throw new ConcurrentModificationException();
        }
    }

    @Override
    public final boolean hasNext() {
        checkForComodification();
        return this.delegate.hasNext();
    }

    @Override
    public final Object next() {
        checkForComodification();
        return this.delegate.next();
    }

    @Override
    public final void remove() {
        // No comodification check runs here. The delegate's own remove rules decide whether
        // calling remove before next, or twice in a row, throws.
        this.delegate.remove();
        MapBasedMultimap.postDecrementSize(this.owner.multimap);
        this.owner.removeIfEmpty();
    }
}
