// Stand-in for an internal type of ML Kit's barcode module (play-services-mlkit-barcode-scanning stays off the
// class path): written from what app.barcode calls.
package com.google.android.gms.internal.mlkit_vision_barcode;

/** Details of one detection carried by a logging event: how many codes were found. */
public final class zzki {
    public final int barcodeCount;

    public zzki(int barcodeCount) {
        this.barcodeCount = barcodeCount;
    }
}
