/*
 * Rebuilds a CoordinatePair from a SafeParcelable: latitude comes from field 2 and longitude from
 * field 3, each read as a double by id until the header's end. A missing field leaves 0.0, and a
 * repeated one keeps its last value.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class CoordinatePairCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        double latitude = 0;
        double longitude = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    latitude = SafeParcelReader.readDouble(parcel, header);
                    break;
                case 3:
                    longitude = SafeParcelReader.readDouble(parcel, header);
                    break;
                // Unknown ids, 1 among them, are skipped so that a sender with extra fields still
                // parses.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws SafeParcelReader's ParseException if the reads did not stop exactly at the end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new CoordinatePair(latitude, longitude);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CoordinatePair[size];
    }
}
