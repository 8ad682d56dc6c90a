package app.barcode;

import java.util.AbstractSet;
import java.util.Map;

/** The key set of a map: membership and size come from the map. */
public abstract class AbstractMapView2 extends AbstractSet {
    public final Map map;

    public AbstractMapView2(Map map) {
        this.map = map;
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean contains(Object o) {
        return map.containsKey(o);
    }
}
