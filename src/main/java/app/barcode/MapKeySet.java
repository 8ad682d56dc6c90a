/*
 * Presents a map's keys as a read-only set. Membership tests and size go to the MapLookup, while
 * iteration and array copying walk the ImmutableList of keys. The two must describe the same keys
 * for the view to be consistent.
 */
package app.barcode;

import java.util.Iterator;

public final class MapKeySet extends AbstractSetView {

    public final transient ImmutableList keyList;
    public final transient MapLookup keyMap;

    public MapKeySet(MapLookup mapLookup, ImmutableList immutableList) {
        this.keyMap = mapLookup;
        this.keyList = immutableList;
    }

    @Override
    public final int copyIntoArray(Object[] array, int offset) {
        return this.keyList.copyIntoArray(array, offset);
    }

    @Override
    public final boolean contains(Object obj) {
        // A key counts as present only when the lookup returns a non-null value for it.
        return this.keyMap.get(obj) != null;
    }

    @Override
    public final Iterator iterator() {
        // Iteration always starts at position 0 of the key list, so keys come out in list order.
        return this.keyList.listIterator(0);
    }

    @Override
    public final int size() {
        return this.keyMap.size();
    }
}
