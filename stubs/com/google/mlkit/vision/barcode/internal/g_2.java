// Stand-in for an internal type of ML Kit's barcode module (not on the class path): builds the
// latency event for one key from the number of samples and their timings.
package com.google.mlkit.vision.barcode.internal;

import app.barcode.InputImage2;
import app.barcode.TimingsData;

public interface g_2 {
    InputImage2 a(Object key, int count, TimingsData timings);
}
