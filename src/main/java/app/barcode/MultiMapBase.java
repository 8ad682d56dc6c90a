/*
 * Adapts the map-based multimap to a list-per-key form: collections it hands out are wrapped as
 * lists, and zzo and zzc forward to the base class's put and getOrCreateCollection.
 */
package app.barcode;

import com.google.android.gms.internal.mlkit_vision_barcode.zzch;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/** A multimap that keeps each key's values in a list. */
public abstract class MultiMapBase extends MapBasedMultimap implements zzch {
    public MultiMapBase(Map map) {
        super(map);
    }

    @Override
    public final Collection wrapCollection(Object key, Collection collection) {
        // The cast requires every value collection for this map to be a List; any other kind
        // throws ClassCastException here.
        return wrapList(key, (List) collection, null);
    }

    @Override
    public final boolean zzo(Object key, Object value) {
        return put(key, value);
    }

    @Override
    public final Collection zzc(Object key) {
        return getOrCreateCollection(key);
    }
}
