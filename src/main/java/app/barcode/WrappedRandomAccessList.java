/*
 * A WrappedList marked RandomAccess, which lets callers use indexed access on it. All of its
 * behavior comes from WrappedList.
 */
package app.barcode;

import java.util.List;
import java.util.RandomAccess;

public final class WrappedRandomAccessList extends WrappedList implements RandomAccess {
    public WrappedRandomAccessList(MapBasedMultimap multimap, Object key, List list, CheckedCollection checkedCollection) {
        super(multimap, key, list, checkedCollection);
    }
}
