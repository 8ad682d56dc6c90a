/*
 * Follows the Binder stub pattern. asInterface returns null for a null binder. If the binder's
 * local interface for the named descriptor is a zzai, it returns that object. Otherwise it wraps
 * the binder in a BarcodeDetectorProxy.
 */
package app.barcode;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.mlkit_vision_barcode.zzai;

public abstract class NativeBarcodeDetectorCreatorStub extends ImageEncoder implements zzai {
    public static zzai asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.vision.barcode.internal.client.INativeBarcodeDetectorCreator");
        if (queryLocalInterface instanceof zzai) {
            return (zzai) queryLocalInterface;
        }
        return new BarcodeDetectorProxy(iBinder);
    }
}
