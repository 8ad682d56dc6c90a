/*
 * Rebuilds a ParcelableInfo from a SafeParcelable-format parcel. The object header gives the end
 * position, then a loop reads one field header at a time, sending ids 1 and 2 to strings and id 3
 * to an int, until the end is reached.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelableInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String sdkVersion = null;
        String modelName = null;
        // A field absent from the parcel keeps its default here: null for each string, 0 for the
        // count.
        int count = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    sdkVersion = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    modelName = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    count = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // An unknown id is skipped by the size in its header, so the position stays in
                    // step with the next field.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if the read position isn't exactly at the end the header gave.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ParcelableInfo(sdkVersion, modelName, count);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelableInfo[size];
    }
}
