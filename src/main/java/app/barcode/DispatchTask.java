/*
 * Captures the arguments for one BarcodeMetricsLogger.logLatency call so that the call can run
 * later as a Runnable. The fields are final and set once, and run forwards them unchanged.
 */
package app.barcode;

import com.google.android.gms.internal.mlkit_vision_barcode.zzkk;

public final class DispatchTask implements Runnable {
    public final zzkk event;
    public final long timestamp;
    public final com.google.mlkit.vision.barcode.internal.g_2 options;
    public final Object payload;
    public final BarcodeMetricsLogger owner;

    @Override
    public final void run() {
        // timestamp is the value captured at construction, so a delay before run does not change
        // what is passed to logLatency.
        BarcodeMetricsLogger barcodeMetricsLogger = this.owner;
        barcodeMetricsLogger.logLatency(this.event, this.payload, this.timestamp, this.options);
    }

    public DispatchTask(BarcodeMetricsLogger barcodeMetricsLogger, zzkk event, Object payload, long timestamp, com.google.mlkit.vision.barcode.internal.g_2 options, byte[] ignored) {
        this.owner = barcodeMetricsLogger;
        this.event = event;
        this.payload = payload;
        this.timestamp = timestamp;
        this.options = options;
    }
}
