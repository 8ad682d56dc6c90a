package app.barcode;

import java.util.HashMap;

/** A map built from key and value pairs. */
public class LabelCutterBase extends HashMap {
    public static LabelCutterBase of(Object key, Object value) {
        LabelCutterBase map = new LabelCutterBase();
        map.put(key, value);
        return map;
    }
}
