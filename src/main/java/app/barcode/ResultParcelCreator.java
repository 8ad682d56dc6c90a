/*
 * Rebuilds a ScanRecord from a SafeParcel. It reads field headers up to the object's end position,
 * keeps strings from ids 2 to 6 and TimePoint objects from ids 7 and 8, and passes all seven to
 * ScanRecord in id order.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ResultParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String str = null;
        String str2 = null;
        String str3 = null;
        String str4 = null;
        String str5 = null;
        TimePoint cornerPoints = null;
        TimePoint cornerPoints2 = null;
        // validateObjectHeader returns this object's end position, so the loop stops there even if
        // the parcel holds more data after it.
        int t = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < t) {
            int n = SafeParcelReader.readHeader(parcel);
            // A missing id leaves its variable null, and a repeated id keeps the last value read.
            // For example, a parcel holding only ids 2 and 7 gives a ScanRecord with only its
            // first string and first TimePoint set.
            switch (SafeParcelReader.getFieldId(n)) {
                case 2:
                    str = SafeParcelReader.createString(parcel, n);
                    break;
                case 3:
                    str2 = SafeParcelReader.createString(parcel, n);
                    break;
                case 4:
                    str3 = SafeParcelReader.createString(parcel, n);
                    break;
                case 5:
                    str4 = SafeParcelReader.createString(parcel, n);
                    break;
                case 6:
                    str5 = SafeParcelReader.createString(parcel, n);
                    break;
                case 7:
                    cornerPoints = (TimePoint) SafeParcelReader.createParcelable(parcel, n, TimePoint.CREATOR);
                    break;
                case 8:
                    cornerPoints2 = (TimePoint) SafeParcelReader.createParcelable(parcel, n, TimePoint.CREATOR);
                    break;
                default:
                    // Ids outside 2 to 8 are read past by their encoded size instead of stopping
                    // the read.
                    SafeParcelReader.skipUnknownField(parcel, n);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, t);
        return new ScanRecord(str, str2, str3, str4, str5, cornerPoints, cornerPoints2);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ScanRecord[i];
    }
}
