/*
 * Reads a ScanConfig from a SafeParcelable parcel: an int at id 2 and three strings at ids 3 to 5.
 * They go to the constructor in that same order.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ScanConfigCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults if a field is missing: count 0, and null for each string.
        int count = 0;
        String label = null;
        String description = null;
        String extra = null;
        // The loop stops at the end position from this object's header, so any data after this
        // object is left for the caller's reader.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    count = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    label = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    description = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    extra = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if the position doesn't land exactly on end, for example when a field's size ran
        // past it.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ScanConfig(count, label, description, extra);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ScanConfig[size];
    }
}
