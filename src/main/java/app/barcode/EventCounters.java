package app.barcode;

/** How many images an event covers and how many codes were found in them. */
public final class EventCounters {
    public final int imageCount;
    public final int barcodeCount;

    public EventCounters(int imageCount, int barcodeCount) {
        this.imageCount = imageCount;
        this.barcodeCount = barcodeCount;
    }
}
