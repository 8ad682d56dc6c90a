// Stand-in for the native barcode detector of Google Play services' barcode module, which can't be
// had here: answers the detector's transactions through real Parcels and finds the codes in the
// picture with ZXing (com.google.zxing:core).
package com.google.android.gms.vision.barcode;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import app.barcode.BarcodeResult;
import app.barcode.DimensionParcel;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class NativeBarcodeDetector extends Binder {
    static final String DESCRIPTOR = "com.google.android.gms.vision.barcode.internal.client.INativeBarcodeDetector";
    private static final Object[][] FORMATS = {
            {BarcodeFormat.CODE_128, Barcode.FORMAT_CODE_128}, {BarcodeFormat.CODE_39, Barcode.FORMAT_CODE_39},
            {BarcodeFormat.CODE_93, Barcode.FORMAT_CODE_93}, {BarcodeFormat.CODABAR, Barcode.FORMAT_CODABAR},
            {BarcodeFormat.DATA_MATRIX, Barcode.FORMAT_DATA_MATRIX}, {BarcodeFormat.EAN_13, Barcode.FORMAT_EAN_13},
            {BarcodeFormat.EAN_8, Barcode.FORMAT_EAN_8}, {BarcodeFormat.ITF, Barcode.FORMAT_ITF},
            {BarcodeFormat.QR_CODE, Barcode.FORMAT_QR_CODE}, {BarcodeFormat.UPC_A, Barcode.FORMAT_UPC_A},
            {BarcodeFormat.UPC_E, Barcode.FORMAT_UPC_E}, {BarcodeFormat.PDF_417, Barcode.FORMAT_PDF417},
            {BarcodeFormat.AZTEC, Barcode.FORMAT_AZTEC}};

    /** ML Kit format bits to look for; 0 means every format. */
    private final int formatMask;

    public NativeBarcodeDetector(int formatMask) {
        this.formatMask = formatMask;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 3) {
            data.enforceInterface(DESCRIPTOR);
            reply.writeNoException();
            return true;
        }
        if (code != 1 && code != 2) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        IObjectWrapper picture = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
        if (data.readInt() != 0) {
            DimensionParcel.CREATOR.createFromParcel(data);
        }
        BarcodeResult[] results = detect((Bitmap) ObjectWrapper.unwrap(picture));
        reply.writeNoException();
        reply.writeTypedArray(results, 0);
        return true;
    }

    BarcodeResult[] detect(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> wanted = new ArrayList<>();
        for (Object[] format : FORMATS) {
            if (formatMask == 0 || (formatMask & (Integer) format[1]) != 0) {
                wanted.add((BarcodeFormat) format[0]);
            }
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, wanted);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Result[] found;
        try {
            found = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(image, hints);
        } catch (NotFoundException e) {
            found = new Result[0];
        }
        BarcodeResult[] results = new BarcodeResult[found.length];
        for (int i = 0; i < found.length; i++) {
            Result r = found[i];
            ResultPoint[] resultPoints = r.getResultPoints() == null ? new ResultPoint[0] : r.getResultPoints();
            Point[] corners = new Point[resultPoints.length];
            for (int j = 0; j < resultPoints.length; j++) {
                corners[j] = new Point((int) resultPoints[j].getX(), (int) resultPoints[j].getY());
            }
            // Every result is tagged Barcode.TYPE_TEXT, whatever the code holds. ML Kit instead
            // sets the value type from the content, such as TYPE_URL for a link.
            results[i] = new BarcodeResult(mlKitFormat(r.getBarcodeFormat()), r.getText(), r.getText(), Barcode.TYPE_TEXT,
                    corners, null, null, null, null, null, null, null, null, null, r.getRawBytes(), false, 1.0d);
        }
        return results;
    }

    private static int mlKitFormat(BarcodeFormat format) {
        for (Object[] pair : FORMATS) {
            if (pair[0] == format) {
                return (Integer) pair[1];
            }
        }
        return Barcode.FORMAT_UNKNOWN;
    }
}
