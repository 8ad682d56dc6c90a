/*
 * Key-set view over a multimap's backing map from keys to value collections. Removing a key clears
 * that key's collection and subtracts its size from the multimap's total count, so the count stays
 * in step with the map. equals and hashCode defer to the backing map's key set.
 */
package app.barcode;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class MultimapKeySet extends AbstractMapView2 {
    public final MapBasedMultimap multimap;

    public MultimapKeySet(MapBasedMultimap multimap, Map map) {
        super(map);
        this.multimap = multimap;
    }

    @Override
    public final Iterator iterator() {
        return new EntryIterator(this, this.map.entrySet().iterator());
    }

    @Override
    public final boolean remove(Object obj) {
        // Returns false for a key that is absent. Otherwise, for a key holding 3 values, it clears
        // them, lowers the multimap size by 3 and returns true, while a key mapped to an empty
        // collection returns false.
        Collection remove = (Collection) this.map.remove(obj);
        if (remove == null) {
            return false;
        }
        int size = remove.size();
        remove.clear();
        MapBasedMultimap.subtractSize(this.multimap, size);
        return size > 0;
    }

    @Override
    public final void clear() {
        IteratorUtils.clearIterator(iterator());
    }

    @Override
    public final boolean containsAll(Collection collection) {
        return this.map.keySet().containsAll(collection);
    }

    @Override
    public final boolean equals(Object obj) {
        // Because the comparison uses the backing key set, this view equals any Set holding the
        // same keys.
        return this == obj || this.map.keySet().equals(obj);
    }

    @Override
    public final int hashCode() {
        return this.map.keySet().hashCode();
    }
}
