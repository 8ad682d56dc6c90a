package app.barcode;

import java.util.Map;

/** The values of a MapHolder that has no delegate map, read through its entries. */
public final class MapEntryIterator extends MapEntryIteratorBase {
    public MapEntryIterator(MapHolder holder) {
        super(holder.entrySet().iterator());
    }

    @Override
    public final Object extractValue(Object entry) {
        return ((Map.Entry) entry).getValue();
    }
}
