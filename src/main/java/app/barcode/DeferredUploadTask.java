/*
 * Runnable that holds an image, an event and a text so that the logger's logMetrics call can run
 * later, on whichever thread executes it.
 */
package app.barcode;

import com.google.android.gms.internal.mlkit_vision_barcode.zzkk;

public final class DeferredUploadTask implements Runnable {
    public final zzkk event;
    public final InputImage2 image;
    public final String text;
    public final BarcodeMetricsLogger logger;

    public DeferredUploadTask(BarcodeMetricsLogger barcodeMetricsLogger, InputImage2 inputImage2, zzkk event, String text, byte[] marker) {
        this.logger = barcodeMetricsLogger;
        this.image = inputImage2;
        this.event = event;
        this.text = text;
    }

    @Override
    public final void run() {
        // Passes the values captured at construction unchanged.
        this.logger.logMetrics(this.image, this.event, this.text);
    }
}
