/*
 * Wraps an iterator over Map.Entry objects so that each step yields only the entry's value.
 */
package app.barcode;

import java.util.Iterator;
import java.util.Map;

public final class MapValueIterator extends MapEntryIteratorBase {
    public MapValueIterator(Iterator it) {
        super(it);
    }

    @Override
    public final Object extractValue(Object o) {
        return ((Map.Entry) o).getValue();
    }
}
