/*
 * Static helpers for Set implementations: the contract hash, and a removeAll that picks its loop
 * by which side is cheaper to scan.
 */
package app.barcode;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public abstract class SetHashHelper {
    /** The Set contract's hash: the sum of the elements' hashes, null counting 0. */
    public static int hashCodeOf(Set set) {
        int hash = 0;
        for (Object element : set) {
            // int addition wraps on overflow, and because addition is commutative the hash doesn't
            // depend on iteration order.
            hash += element != null ? element.hashCode() : 0;
        }
        return hash;
    }

    public static boolean removeAllImpl(Set set, Collection collection) {
        // When the argument is a larger Set, walk this set and ask the argument's contains;
        // otherwise remove each argument element. For a set of 3 and an argument set of 10, that
        // is 3 contains checks instead of 10 removes.
        if (collection instanceof Set && collection.size() > set.size()) {
            boolean changed = false;
            for (Iterator it = set.iterator(); it.hasNext(); ) {
                if (collection.contains(it.next())) {
                    it.remove();
                    changed = true;
                }
            }
            return changed;
        }
        return removeAllByIterator(set, collection.iterator());
    }

    public static boolean removeAllByIterator(Set set, Iterator iterator) {
        boolean changed = false;
        while (iterator.hasNext()) {
            // |= keeps true once any remove succeeds; a repeated element just fails its later
            // removes.
            changed |= set.remove(iterator.next());
        }
        return changed;
    }
}
