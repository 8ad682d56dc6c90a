/*
 * Rebuilds a FormatSet from a SafeParcelable, reading a version int from field 1 and a string
 * array of formats from field 2 until the header's end. A missing field stays 0 or null, and a
 * repeated id keeps its last value.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class FormatListCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        String[] formats = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    formats = SafeParcelReader.createStringArray(parcel, header);
                    break;
                // Unknown ids are skipped, so a sender that writes extra fields still parses.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws SafeParcelReader's ParseException unless reading stopped exactly at the end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new FormatSet(version, formats);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FormatSet[size];
    }
}
