// Stand-in for an internal type of ML Kit's barcode module (play-services-mlkit-barcode-scanning stays off the
// class path): written from what app.barcode calls.
package com.google.android.gms.internal.mlkit_vision_barcode;

/** A barcode format as the logging events name it. */
public final class zzjw {
    public final int format;

    public zzjw(int format) {
        this.format = format;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof zzjw && ((zzjw) o).format == format;
    }

    @Override
    public int hashCode() {
        return format;
    }
}
