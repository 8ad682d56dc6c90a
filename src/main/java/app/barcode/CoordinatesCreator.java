/*
 * Rebuilds a Coordinates from a SafeParcelable, reading two doubles from fields 1 and 2, in that
 * constructor order, until the header's end. A missing field leaves 0.0, and if an id repeats, its
 * last value wins.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class CoordinatesCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        double first = 0;
        double second = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    first = SafeParcelReader.readDouble(parcel, header);
                    break;
                case 2:
                    second = SafeParcelReader.readDouble(parcel, header);
                    break;
                // Ids other than 1 and 2 are skipped, so a sender with more fields still parses.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws SafeParcelReader's ParseException unless reading ended exactly at the object's
        // end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Coordinates(first, second);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Coordinates[size];
    }
}
