// Stand-in for the native barcode detector of Google Play services' barcode module, which can't be
// had here: the creator binder the module hands out. It answers the creator's transaction with a
// NativeBarcodeDetector that decodes pictures with ZXing.
package com.google.android.gms.vision.barcode;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import app.barcode.ScanOptions;

public class ChimeraNativeBarcodeDetectorCreator extends Binder {
    static final String DESCRIPTOR = "com.google.android.gms.vision.barcode.internal.client.INativeBarcodeDetectorCreator";

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        data.readStrongBinder();
        ScanOptions options = data.readInt() != 0 ? ScanOptions.CREATOR.createFromParcel(data) : null;
        reply.writeNoException();
        reply.writeStrongBinder(new NativeBarcodeDetector(options == null ? 0 : options.mode));
        return true;
    }
}
