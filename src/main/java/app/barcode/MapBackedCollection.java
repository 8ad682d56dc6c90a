/*
 * An abstract base that only passes its backing map on to MultiMapBase.
 */
package app.barcode;

import java.util.Map;

public abstract class MapBackedCollection extends MultiMapBase {
    public MapBackedCollection(Map map) {
        super(map);
    }
}
