/*
 * Iterates a MultimapKeySet by walking the backing map's entries and returning their keys. Its
 * remove takes the whole entry out and keeps the multimap's total size right.
 */
package app.barcode;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/** Walks a multimap's keys; remove drops the key with all its values. */
public final class EntryIterator implements Iterator {
    public final MultimapKeySet owner;
    public final Iterator entries;
    public Map.Entry current;

    public EntryIterator(MultimapKeySet owner, Iterator entries) {
        this.owner = owner;
        this.entries = entries;
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public Object next() {
        current = (Map.Entry) entries.next();
        return current.getKey();
    }

    @Override
    public void remove() {
        if (current == null) {
            throw new IllegalStateException();
        }
        // The values are read before the entry goes because their count is what leaves the total,
        // and clearing them also empties any live view on that collection.
        Collection values = (Collection) current.getValue();
        entries.remove();
        MapBasedMultimap.subtractSize(owner.multimap, values.size());
        values.clear();
        // Reset so that a second remove without a next call throws.
        current = null;
    }
}
