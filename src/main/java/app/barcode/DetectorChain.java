/*
 * Fans one InputImage2 out to every listener in detectors, in insertion order. The constructor
 * fills the list, adding a TransportLogger only when the options enable logging, so with logging
 * off zza does nothing.
 */
package app.barcode;

import android.content.Context;

import com.google.android.gms.internal.mlkit_vision_barcode.zznl;

import java.util.ArrayList;
import java.util.List;

public final class DetectorChain implements zznl {
    public final List detectors;

    @Override
    public final void zza(InputImage2 inputImage2) {
        // Every listener receives the same image object, and an exception thrown by one stops the
        // rest.
        for (zznl detector : (List<zznl>) this.detectors) {
            detector.zza(inputImage2);
        }
    }

    public DetectorChain(Context context, DetectorOptions detectorOptions) {
        this.detectors = new ArrayList();
        if (detectorOptions.isLoggingEnabled()) {
            this.detectors.add(new TransportLogger(context, detectorOptions));
        }
    }

}
