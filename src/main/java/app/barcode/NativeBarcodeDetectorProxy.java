/*
 * Client-side binder proxy for a remote native barcode detector, turning each method into one
 * transaction identified by a numeric code. Every call starts from a parcel obtained from the base
 * class and writes its arguments in a fixed order. The two detection calls send a wrapped image
 * plus a dimensions parcel and read back an array of BarcodeResult, while initialize returns no
 * data.
 */
package app.barcode;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class NativeBarcodeDetectorProxy extends BinderProxy {

    public NativeBarcodeDetectorProxy(IBinder iBinder) {
        // The descriptor string names the remote interface and is handed to the base class
        // together with the binder.
        super(iBinder, "com.google.android.gms.vision.barcode.internal.client.INativeBarcodeDetector");
    }

    public final BarcodeResult[] detectBarcodes(IObjectWrapper iObjectWrapper, DimensionParcel dimensionParcel) throws RemoteException {
        Parcel obtainTokenParcel = obtainTokenParcel();
        // The wrapped image goes first and the dimensions second; the remote side reads arguments
        // in that order.
        ParcelWriter.writeStrongInterface(obtainTokenParcel, iObjectWrapper);
        ParcelWriter.writeParcelable(obtainTokenParcel, dimensionParcel);
        // Code 1 selects this method; the reply parcel is recycled once the BarcodeResult array
        // has been read out of it.
        Parcel transactForReply = transactForReply(1, obtainTokenParcel);
        BarcodeResult[] barcodeResultArr = (BarcodeResult[]) transactForReply.createTypedArray(BarcodeResult.CREATOR);
        transactForReply.recycle();
        return barcodeResultArr;
    }

    public final BarcodeResult[] detectBarcodesFromBuffer(IObjectWrapper iObjectWrapper, DimensionParcel dimensionParcel) throws RemoteException {
        Parcel obtainTokenParcel = obtainTokenParcel();
        ParcelWriter.writeStrongInterface(obtainTokenParcel, iObjectWrapper);
        ParcelWriter.writeParcelable(obtainTokenParcel, dimensionParcel);
        // Same layout as detectBarcodes but sent with code 2.
        Parcel transactForReply = transactForReply(2, obtainTokenParcel);
        BarcodeResult[] barcodeResultArr = (BarcodeResult[]) transactForReply.createTypedArray(BarcodeResult.CREATOR);
        transactForReply.recycle();
        return barcodeResultArr;
    }

    public final void initialize() throws RemoteException {
        Parcel obtainTokenParcel = obtainTokenParcel();
        // Code 3 carries no arguments and expects no reply data.
        transactForVoid(3, obtainTokenParcel);
    }
}
