/*
 * Rebuilds a NameValuePair from a SafeParcelable-encoded Parcel. The value returned by
 * validateObjectHeader marks where the object ends, and field headers are read until that position
 * is reached. Id 2 fills name, id 3 fills text, and any other id is skipped. ensureAtEnd then
 * checks that reading stopped exactly at the end.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class OffsetStringCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int beginPosition = SafeParcelReader.validateObjectHeader(parcel);
        String name = null;
        String text = null;
        // If an id appears twice, the later read overwrites the earlier one. A field that never
        // appears stays null.
        while (parcel.dataPosition() < beginPosition) {
            int field = SafeParcelReader.readHeader(parcel);
            int field2 = SafeParcelReader.getFieldId(field);
            if (field2 != 2) {
                if (field2 != 3) {
                    SafeParcelReader.skipUnknownField(parcel, field);
                } else {
                    text = SafeParcelReader.createString(parcel, field);
                }
            } else {
                name = SafeParcelReader.createString(parcel, field);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, beginPosition);
        return new NameValuePair(name, text);
    }

    @Override
    public final Object[] newArray(int size) {
        return new NameValuePair[size];
    }
}
