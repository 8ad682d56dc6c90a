// Stand-in for an internal type of ML Kit's barcode module (play-services-mlkit-barcode-scanning stays off the
// class path): written from what app.barcode calls.
package com.google.android.gms.internal.mlkit_vision_barcode;

/** Barcode detector settings carried by a logging event: the formats asked for. */
public final class zzkj {
    public final int formats;

    public zzkj(int formats) {
        this.formats = formats;
    }
}
