// Stand-in for an internal type of ML Kit's barcode module (play-services-mlkit-barcode-scanning stays off the
// class path): written from what app.barcode calls.
package com.google.android.gms.internal.mlkit_vision_barcode;

import java.util.Collection;

/** A list multimap: zzo adds a value under a key, zzc gives the values under a key. */
public interface zzch extends zzcp {
    boolean zzo(Object key, Object value);

    Collection zzc(Object key);
}
