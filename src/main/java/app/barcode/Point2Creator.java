/*
 * Reads a Point2 in the layout Point2.writeToParcel produces: field 2 as the int type, field 3 as
 * the string array, any other id skipped. It then checks that the read ended at the object's end.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class Point2Creator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults for absent fields: type 0 and null lines.
        int type = 0;
        String[] addressLines = null;
        // Fields may arrive in any order; each header carries its own id and size.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    type = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    addressLines = SafeParcelReader.createStringArray(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Point2(type, addressLines);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Point2[size];
    }
}
