package app.barcode;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/** A multimap seen as a map from each key to the live collection of its values. */
public final class AsMapView extends AbstractMap {
    public final MapBasedMultimap multimap;
    public final Map backingMap;

    public AsMapView(MapBasedMultimap multimap, Map backingMap) {
        this.multimap = multimap;
        this.backingMap = backingMap;
    }

    @Override
    public Object get(Object key) {
        Collection values = (Collection) backingMap.get(key);
        return values == null ? null : multimap.wrapCollection(key, values);
    }

    /** Drops the key with all its values, which leave the multimap's total size with it. */
    @Override
    public Object remove(Object key) {
        Collection values = (Collection) backingMap.get(key);
        if (values == null) {
            return null;
        }
        Collection removed = multimap.createCollection();
        removed.addAll(values);
        MapBasedMultimap.removeValuesFor(multimap, key);
        return removed;
    }

    @Override
    public void clear() {
        multimap.clearAll();
    }

    @Override
    public Set entrySet() {
        return backingMap.entrySet();
    }
}
