package app.barcode;

import java.util.AbstractMap;

/** A read-only map looked up by key (the key set views ask it get and size). */
public abstract class MapLookup extends AbstractMap {
}
