/*
 * Base for sets built on AbstractCollectionBase that caches a list view and supplies set equality
 * and hashing. asList builds its list once through createAsList, which by default wraps the
 * current toArray contents, and hashCode delegates to SetHashHelper.
 */
package app.barcode;

import java.util.Set;

public abstract class AbstractSetView extends AbstractCollectionBase implements Set {
    public transient ImmutableElementList cachedAsList;

    public final ImmutableElementList asList() {
        ImmutableElementList immutableList = this.cachedAsList;
        if (immutableList == null) {
            immutableList = this.createAsList();
            this.cachedAsList = immutableList;
        }
        return immutableList;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z = true;
        if (obj != this && obj != this) {
            if (obj instanceof Set) {
                Set set = (Set) obj;
                try {
                    int size = this.size();
                    int size2 = set.size();
                    // For sets, equal sizes plus containsAll in one direction are enough: two sets
                    // of size 3 where this one contains all three of the other's elements hold the
                    // same elements.
                    if (size != size2) {
                        return false;
                    }
                    return this.containsAll(set);
                } catch (NullPointerException | ClassCastException ignored) {
                    // A null or an element type that containsAll refuses makes the sets unequal
                    // rather than letting the exception escape equals.
                    return false;
                }
            } else {
                z = false;
            }
        }
        return z;
    }

    public ImmutableElementList createAsList() {
        // Subclasses can override this; the default snapshots the elements at the moment asList is
        // first called.
        return ImmutableElementList.fromArray((Object[]) this.toArray());
    }

    @Override
    public final int hashCode() {
        return SetHashHelper.hashCodeOf(this);
    }
}
