/*
 * Base for a multimap that keeps each key's values in their own Collection inside map2, with
 * totalSize counting all values across keys. Subclasses choose the collection type through
 * createCollection and the wrapper through wrapCollection. Views and wrappers receive this object
 * and map2, and use the static helpers to adjust totalSize and reach map2, so the count stays in
 * step with their changes. put adds a key only together with its first value.
 */
package app.barcode;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;
import java.util.Set;

public abstract class MapBasedMultimap extends AbstractMultimapView implements Serializable {
    public transient int totalSize;
    public transient Map map2;

    public abstract Collection createCollection();

    @Override
    public final Map createAsMap() {
        return new AsMapView(this, this.map2);
    }

    @Override
    public final Set createEntries() {
        return new MultimapKeySet(this, this.map2);
    }

    /**
     * A missing key gets a fresh empty collection that is not stored in map2 here; it is handed to
     * the wrapper together with the key.
     */
    public final Collection getOrCreateCollection(Object obj) {
        Collection collection = (Collection) this.map2.get(obj);
        if (collection == null) {
            collection = createCollection();
        }
        return wrapCollection(obj, collection);
    }

    /**
     * The wrapper type depends only on whether the list implements RandomAccess. checkedCollection
     * is passed to either wrapper unchanged.
     */
    public final List wrapList(Object obj, List list, CheckedCollection checkedCollection) {
        return list instanceof RandomAccess ? new WrappedRandomAccessList(this, obj, list, checkedCollection) : new WrappedCollection(this, obj, list, checkedCollection);
    }

    public abstract Collection wrapCollection(Object obj, Collection collection);

    public final void clearAll() {
        // Clearing each collection first means any wrapper still holding that same collection
        // object sees it empty, rather than the collection just being unlinked from the map.
        for (Collection collection : (Collection<Collection>) this.map2.values()) {
            collection.clear();
        }
        this.map2.clear();
        this.totalSize = 0;
    }

    @Override
    public final boolean put(Object obj, Object obj2) {
        Collection collection = (Collection) this.map2.get(obj);
        if (collection == null) {
            // A newly created collection must accept its first value. If add returns false, the
            // AssertionError fires and neither map2 nor totalSize changes.
            Collection createCollection = createCollection();
            if (createCollection.add(obj2)) {
                this.totalSize++;
                this.map2.put(obj, createCollection);
                return true;
            }
            throw new AssertionError("New Collection violated the Collection spec");
        } else if (!collection.add(obj2)) {
            return false;
        } else {
            this.totalSize++;
            return true;
        }
    }

    /**
     * Rejects a non-empty map, because totalSize starts at 0 and would not count values already
     * present.
     */
    public MapBasedMultimap(Map map) {
        if (map.isEmpty()) {
            this.map2 = map;
            return;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Returns the old size: with totalSize 3 it returns 3 and leaves 4. postDecrementSize mirrors
     * this, while addSize and subtractSize return the new value.
     */
    public static int postIncrementSize(MapBasedMultimap mapBasedMultimap) {
        int i = mapBasedMultimap.totalSize;
        mapBasedMultimap.totalSize = i + 1;
        return i;
    }

    public static int postDecrementSize(MapBasedMultimap mapBasedMultimap) {
        int i = mapBasedMultimap.totalSize;
        mapBasedMultimap.totalSize = i - 1;
        return i;
    }

    public static int addSize(MapBasedMultimap mapBasedMultimap, int i) {
        mapBasedMultimap.totalSize += i;
        return mapBasedMultimap.totalSize;
    }

    public static int subtractSize(MapBasedMultimap mapBasedMultimap, int i) {
        mapBasedMultimap.totalSize -= i;
        return mapBasedMultimap.totalSize;
    }

    public static Map getMap(MapBasedMultimap mapBasedMultimap) {
        return mapBasedMultimap.map2;
    }

    public static void removeValuesFor(MapBasedMultimap mapBasedMultimap, Object obj) {
        Map map = mapBasedMultimap.map2;
        // Throws NullPointerException at once if map2 is null. Exceptions from remove on maps that
        // reject null or wrong-type keys are treated as no mapping.
        map.getClass();
        Collection collection;
        try {
            collection = (Collection) map.remove(obj);
        } catch (NullPointerException | ClassCastException unused) {
            collection = null;
        }
        if (collection != null) {
            // totalSize drops by the removed collection's size; for example, 5 values under the
            // key take a total of 12 down to 7.
            int size = collection.size();
            collection.clear();
            mapBasedMultimap.totalSize -= size;
        }
    }
}
