package app.barcode;

import android.os.IBinder;

import com.google.android.gms.internal.mlkit_vision_barcode.zzai;

/** The client side of the remote detector creator. */
public final class BarcodeDetectorProxy extends BinderProxy implements zzai {
    public BarcodeDetectorProxy(IBinder binder) {
        super(binder, "com.google.android.gms.vision.barcode.internal.client.INativeBarcodeDetectorCreator");
    }
}
