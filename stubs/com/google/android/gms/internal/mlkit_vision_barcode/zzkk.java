// Stand-in for an internal type of ML Kit's barcode module (play-services-mlkit-barcode-scanning stays off the
// class path): written from what app.barcode calls.
package com.google.android.gms.internal.mlkit_vision_barcode;

/** The kind of a logging event; its number goes on the wire. */
public enum zzkk {
    NO_EVENT(0),
    ON_DEVICE_BARCODE_DETECT(1),
    ON_DEVICE_BARCODE_LOAD(2),
    ON_DEVICE_BARCODE_INFERENCE(3);

    private final int number;

    zzkk(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
