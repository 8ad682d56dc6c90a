/*
 * Gives a live values view over a MapHolder. Size and clear go straight to the holder. Iteration
 * uses the holder's backing Map when it has one, and otherwise walks the holder itself through a
 * MapEntryIterator.
 */
package app.barcode;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.Map;

public final class MapValuesView extends AbstractCollection {
    public final MapHolder map;

    public MapValuesView(MapHolder map) {
        this.map = map;
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final void clear() {
        // Clearing the view empties the underlying holder, because the view has no storage of its
        // own.
        this.map.clear();
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.lang.Iterable
    public final Iterator iterator() {
        MapHolder mapHolder = this.map;
        Map map = mapHolder.getMap();
        // When getMap returns null there is no java.util.Map to ask for values, so the iterator is
        // built over the holder directly.
        return map != null ? map.values().iterator() : new MapEntryIterator(mapHolder);
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final int size() {
        return this.map.size();
    }
}
