// Stand-in for an internal type of ML Kit's barcode module (play-services-mlkit-barcode-scanning stays off the
// class path): written from what app.barcode calls.
package com.google.android.gms.internal.mlkit_vision_barcode;

import android.os.IInterface;
import android.os.RemoteException;

import app.barcode.NativeBarcodeDetectorProxy;
import app.barcode.ScanOptions;

import com.google.android.gms.dynamic.IObjectWrapper;

/** The remote creator of native barcode detectors. */
public interface zzai extends IInterface {
    NativeBarcodeDetectorProxy newBarcodeDetector(IObjectWrapper context, ScanOptions options) throws RemoteException;
}
