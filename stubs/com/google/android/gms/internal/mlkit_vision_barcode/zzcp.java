// Stand-in for an internal type of ML Kit's barcode module (play-services-mlkit-barcode-scanning stays off the
// class path): written from what app.barcode calls.
package com.google.android.gms.internal.mlkit_vision_barcode;

import java.util.Map;
import java.util.Set;

/** A multimap: its map view, its key set, and put. */
public interface zzcp {
    Map zzp();

    Set zzq();

    boolean put(Object key, Object value);
}
