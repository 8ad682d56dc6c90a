/*
 * Set-style view over a map that subclasses supply through getMap(): clearing, emptiness and size
 * go straight to that map, while membership is left to subclasses. removeAll and retainAll first
 * try the general path and, if it throws UnsupportedOperationException, fall back to working
 * through keys.
 */
package app.barcode;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

public abstract class AbstractMapView extends PrintTaskFactoryBase {
    public abstract Map getMap();

    @Override
    public abstract boolean contains(Object object);

    @Override
    public final void clear() {
        getMap().clear();
    }

    @Override
    public final boolean isEmpty() {
        return getMap().isEmpty();
    }

    @Override
    public final boolean removeAll(Collection collection) {
        // Throws NullPointerException for a null collection before either path runs.
        collection.getClass();
        try {
            return SetHashHelper.removeAllImpl(this, collection);
        } catch (UnsupportedOperationException unused) {
            return SetHashHelper.removeAllByIterator(this, collection.iterator());
        }
    }

    @Override
    public final boolean retainAll(Collection collection) {
        collection.getClass();
        try {
            return super.retainAll(collection);
        } catch (UnsupportedOperationException unused) {
            // Size the key set so that it holds the collection without rehashing.
            int size = collection.size();
            if (size < 3) {
                Preconditions.checkNonNegative(size, "expectedSize");
                // Small sizes get one extra slot, e.g. 2 becomes 3; a negative size fails the
                // check first.
                size++;
            } else if (size < 1073741824) {
                // Divides by the 0.75 load factor, e.g. 12 gives 16 + 1 = 17.
                size = (int) ((size / 0.75f) + 1.0f);
            } else {
                size = Integer.MAX_VALUE;
            }
            HashSet<Object> countMap = new HashSet<>(size);
            for (Object code : collection) {
                // Elements that are not Map.Entry, or that this view does not contain, are
                // dropped.
                if (contains(code) && (code instanceof Map.Entry)) {
                    countMap.add(((Map.Entry) code).getKey());
                }
            }
            return ((AsMapView) getMap()).multimap.zzq().retainAll(countMap);
        }
    }

    @Override
    public final int size() {
        return getMap().size();
    }
}
