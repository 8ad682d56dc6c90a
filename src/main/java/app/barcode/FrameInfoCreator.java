/*
 * Rebuilds a BarcodeFrame from a SafeParcelable section holding four ints (ids 1 to 4) and one
 * long (id 5), passed to the constructor in that order. newArray supplies typed arrays for Parcel
 * array reads.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class FrameInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // All five values start at 0, so any id missing from the parcel yields 0 rather than an
        // error.
        long longValue = 0;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int first = 0;
        int fourth = first;
        int third = fourth;
        int second = third;
        // validateObjectHeader returned the section's end offset. The loop reads tagged fields in
        // any order until that point, and a repeated id overwrites the earlier value.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                first = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId == 2) {
                second = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId == 3) {
                third = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId == 4) {
                fourth = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 5) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                longValue = SafeParcelReader.readLong(parcel, header);
            }
        }
        // Throws if the read position does not land exactly on the section end, which means the
        // header size and the content disagree.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new BarcodeFrame(first, second, third, fourth, longValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new BarcodeFrame[size];
    }
}
