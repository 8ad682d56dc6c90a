/*
 * Iterator base whose remove always throws UnsupportedOperationException, while subclasses supply
 * hasNext and next.
 */
package app.barcode;

import java.util.Iterator;

public abstract class UnmodifiableIterator implements Iterator {
    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
