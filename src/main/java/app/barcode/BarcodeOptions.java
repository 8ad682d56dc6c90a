package app.barcode;

/** Marks the constructor that ConfigBuilder calls, so no one else can. */
public final class BarcodeOptions {
    private BarcodeOptions() {
    }
}
