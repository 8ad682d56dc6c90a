/*
 * A WrappedCollection under this name, built from the same four arguments and adding nothing.
 */
package app.barcode;

import java.util.List;

public class WrappedList extends WrappedCollection {
    public WrappedList(MapBasedMultimap multimap, Object key, List list, CheckedCollection ancestor) {
        super(multimap, key, list, ancestor);
    }
}
