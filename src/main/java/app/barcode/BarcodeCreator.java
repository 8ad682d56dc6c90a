/*
 * Rebuilds a BarcodeResult from a parcel in the safe-parcel format. It reads the object header to
 * learn where the object ends, then reads one field at a time, choosing by field id which local
 * receives the value, and finally passes every local to the BarcodeResult constructor. newArray
 * supplies correctly typed arrays when several results are read at once.
 */
package app.barcode;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BarcodeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the parcel position where this object's data stops; the loop below reads fields
        // only up to it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Each local starts at its default, so a field missing from the parcel reaches the
        // constructor as 0, false, 0.0 or null.
        int secondInt = 0;
        boolean flag = false;
        String secondText = null;
        String firstText = null;
        Point[] points = null;
        ScanConfig scanConfig = null;
        CodeMessage codeMessage = null;
        NameValuePair nameValuePair = null;
        SmsInfo smsInfo = null;
        WifiInfo wifiInfo = null;
        CoordinatePair coordinatePair = null;
        ScanRecord scanRecord = null;
        BarcodeScanResult barcodeScanResult = null;
        StringBundle stringBundle = null;
        byte[] bytes = null;
        double value = 0.0d;
        int firstInt = 0;
        while (parcel.dataPosition() < end) {
            // Each field has its own header packing the field id with its length, which the read
            // helpers use to consume exactly that field.
            int header = SafeParcelReader.readHeader(parcel);
            // If the same id appears twice, the later value overwrites the earlier one.
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    firstInt = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    firstText = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    secondText = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    secondInt = SafeParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    // Points come as a typed array built with the platform Point creator; the
                    // nested objects below each use their own CREATOR.
                    points = (Point[]) SafeParcelReader.createTypedArray(parcel, header, Point.CREATOR);
                    break;
                case 7:
                    scanConfig = (ScanConfig) SafeParcelReader.createParcelable(parcel, header, ScanConfig.CREATOR);
                    break;
                case 8:
                    codeMessage = (CodeMessage) SafeParcelReader.createParcelable(parcel, header, CodeMessage.CREATOR);
                    break;
                case 9:
                    nameValuePair = (NameValuePair) SafeParcelReader.createParcelable(parcel, header, NameValuePair.CREATOR);
                    break;
                case 10:
                    smsInfo = (SmsInfo) SafeParcelReader.createParcelable(parcel, header, SmsInfo.CREATOR);
                    break;
                case 11:
                    wifiInfo = (WifiInfo) SafeParcelReader.createParcelable(parcel, header, WifiInfo.CREATOR);
                    break;
                case 12:
                    coordinatePair = (CoordinatePair) SafeParcelReader.createParcelable(parcel, header, CoordinatePair.CREATOR);
                    break;
                case 13:
                    scanRecord = (ScanRecord) SafeParcelReader.createParcelable(parcel, header, ScanRecord.CREATOR);
                    break;
                case 14:
                    barcodeScanResult = (BarcodeScanResult) SafeParcelReader.createParcelable(parcel, header, BarcodeScanResult.CREATOR);
                    break;
                case 15:
                    stringBundle = (StringBundle) SafeParcelReader.createParcelable(parcel, header, StringBundle.CREATOR);
                    break;
                case 16:
                    bytes = SafeParcelReader.createByteArray(parcel, header);
                    break;
                case 17:
                    flag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 18:
                    value = SafeParcelReader.readDouble(parcel, header);
                    break;
                default:
                    // Any id not listed, including 1, is skipped by its header length, so a parcel
                    // with extra fields still decodes.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if reading stopped somewhere other than end, for example when a field's length
        // ran past the object.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow field id order, 2 through 18.
        return new BarcodeResult(firstInt, firstText, secondText, secondInt, points, scanConfig, codeMessage, nameValuePair, smsInfo, wifiInfo, coordinatePair, scanRecord, barcodeScanResult, stringBundle, bytes, flag, value);
    }

    @Override
    public final Object[] newArray(int size) {
        // Used by the platform to allocate arrays when a list of BarcodeResult is read from a
        // parcel.
        return new BarcodeResult[size];
    }
}
