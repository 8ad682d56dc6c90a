/*
 * Keeps one key's value collection in step with the multimap's backing map and its size counter.
 * Every change goes to the wrapped collection and is then mirrored: add and remove adjust the
 * counter, the first add into an empty collection puts it back into the map, and the last removal
 * takes the key out. A view with an ancestor hands all map bookkeeping to its root, so only the
 * root touches the map.
 */
package app.barcode;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

/**
 * The live collection of one key of a MapBasedMultimap. An emptied collection leaves the map and
 * a refilled one comes back; the multimap's total size follows every change.
 */
public class CheckedCollection extends AbstractCollection {
    public final MapBasedMultimap multimap;
    public final Object key;
    public Collection wrapped;
    public final CheckedCollection ancestor;

    public CheckedCollection(MapBasedMultimap multimap, Object key, Collection wrapped, CheckedCollection ancestor) {
        this.multimap = multimap;
        this.key = key;
        this.wrapped = wrapped;
        this.ancestor = ancestor;
    }

    /**
     * An emptied root may have been dropped from the map while a fresh collection was stored for
     * the key; adopting that collection stops this view from reading a stale empty one.
     */
    final void refreshIfEmpty() {
        if (ancestor != null) {
            ancestor.refreshIfEmpty();
        } else if (wrapped.isEmpty()) {
            Collection current = (Collection) MapBasedMultimap.getMap(multimap).get(key);
            if (current != null) {
                wrapped = current;
            }
        }
    }

    final void removeIfEmpty() {
        if (ancestor != null) {
            ancestor.removeIfEmpty();
        } else if (wrapped.isEmpty()) {
            MapBasedMultimap.getMap(multimap).remove(key);
        }
    }

    final void addToMap() {
        if (ancestor != null) {
            ancestor.addToMap();
        } else {
            MapBasedMultimap.getMap(multimap).put(key, wrapped);
        }
    }

    @Override
    public int size() {
        refreshIfEmpty();
        return wrapped.size();
    }

    @Override
    public Iterator iterator() {
        refreshIfEmpty();
        return new CheckedIterator(this);
    }

    @Override
    public boolean add(Object value) {
        refreshIfEmpty();
        // Emptiness is checked before adding because only an empty collection was out of the map
        // and needs addToMap; for example, after a key's only value is removed, the next add puts
        // the key back.
        boolean wasEmpty = wrapped.isEmpty();
        boolean changed = wrapped.add(value);
        if (changed) {
            MapBasedMultimap.postIncrementSize(multimap);
            if (wasEmpty) {
                addToMap();
            }
        }
        return changed;
    }

    @Override
    public boolean remove(Object value) {
        refreshIfEmpty();
        boolean changed = wrapped.remove(value);
        if (changed) {
            MapBasedMultimap.postDecrementSize(multimap);
            removeIfEmpty();
        }
        return changed;
    }

    @Override
    public void clear() {
        // size() refreshes first and gives the count to take off the multimap's total; a count of
        // zero skips both the clear and the bookkeeping.
        int oldSize = size();
        if (oldSize != 0) {
            wrapped.clear();
            MapBasedMultimap.subtractSize(multimap, oldSize);
            removeIfEmpty();
        }
    }
}
