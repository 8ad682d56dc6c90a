/*
 * Asks the remote detector creator, named by the interface descriptor given to BinderProxy, for a
 * new native barcode detector. One transaction carries the context wrapper and the scan options,
 * and the binder that comes back is wrapped in a NativeBarcodeDetectorProxy.
 */
package app.barcode;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.mlkit_vision_barcode.zzai;

/** The client side of the remote detector creator. */
public final class BarcodeDetectorProxy extends BinderProxy implements zzai {
    public BarcodeDetectorProxy(IBinder binder) {
        super(binder, "com.google.android.gms.vision.barcode.internal.client.INativeBarcodeDetectorCreator");
    }

    @Override
    public NativeBarcodeDetectorProxy newBarcodeDetector(IObjectWrapper context, ScanOptions options) throws RemoteException {
        Parcel data = obtainTokenParcel();
        // The remote side reads the arguments in the order they are written, so the context has to
        // go before the options.
        ParcelWriter.writeStrongInterface(data, context);
        ParcelWriter.writeParcelable(data, options);
        Parcel reply = transactForReply(1, data);
        IBinder detector = reply.readStrongBinder();
        reply.recycle();
        // A null binder means no detector was made; BarcodeScannerClient turns that null into a
        // RemoteException.
        return detector == null ? null : new NativeBarcodeDetectorProxy(detector);
    }
}
