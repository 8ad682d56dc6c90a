package app.barcode;

import com.google.android.gms.internal.mlkit_vision_barcode.zzch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public abstract class MultimapFactory {
    /** A new empty multimap keeping each key's values in an ArrayList, in the order added. */
    public static zzch create() {
        return new MapBackedCollection(new HashMap()) {
            @Override
            public Collection createCollection() {
                return new ArrayList(3);
            }
        };
    }
}
