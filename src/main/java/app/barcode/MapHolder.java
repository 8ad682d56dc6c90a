package app.barcode;

import java.util.AbstractMap;
import java.util.Map;

/** A map that may keep its entries in a delegate map; getMap is that delegate, or null. */
public abstract class MapHolder extends AbstractMap {
    public abstract Map getMap();
}
