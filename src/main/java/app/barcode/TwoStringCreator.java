/*
 * Rebuilds a KeyValueParcel from SafeParcelable form. After validateObjectHeader returns the
 * object's end position, the loop reads field headers: id 1 becomes key, id 2 becomes value, and
 * any other id is skipped. ensureAtEnd then confirms that reading stopped exactly at that end.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class TwoStringCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int beginPosition = SafeParcelReader.validateObjectHeader(parcel);
        String key = null;
        String value = null;
        while (parcel.dataPosition() < beginPosition) {
            int field = SafeParcelReader.readHeader(parcel);
            int field2 = SafeParcelReader.getFieldId(field);
            if (field2 == 1) {
                key = SafeParcelReader.createString(parcel, field);
            } else if (field2 != 2) {
                SafeParcelReader.skipUnknownField(parcel, field);
            } else {
                value = SafeParcelReader.createString(parcel, field);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, beginPosition);
        // Either argument is null when its id was missing from the parcel. When an id repeats, the
        // last value read is the one kept.
        return new KeyValueParcel(key, value);
    }

    @Override
    public final Object[] newArray(int size) {
        return new KeyValueParcel[size];
    }
}
