/*
 * Rebuilds a DimensionParcel from a safe-parcel: once the header gives the end position, fields
 * are read by id until that end, ints for ids 2, 3, 4 and 6 and a long for id 5, and any other id
 * is skipped.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class MetricsCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel keep these zero defaults; a repeated id overwrites the
        // earlier value.
        int firstInt = 0;
        long longValue = 0;
        int secondInt = 0;
        int thirdInt = 0;
        int fourthInt = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 2) {
                firstInt = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId == 3) {
                secondInt = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId == 4) {
                thirdInt = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId == 5) {
                longValue = SafeParcelReader.readLong(parcel, header);
            } else if (fieldId != 6) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                fourthInt = SafeParcelReader.readInt(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Constructor order is field 2, 3, 4, then the long from 5, then 6.
        return new DimensionParcel(firstInt, secondInt, thirdInt, longValue, fourthInt);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new DimensionParcel[size];
    }
}
