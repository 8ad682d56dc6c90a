/*
 * Rebuilds a TimePoint from the layout TimePoint.writeToParcel produces: ids 1 to 6 as ints, 7 as
 * a boolean and 8 as the raw string, with any other id skipped.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class TimePointCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults for absent fields are zeros, false and null. A parcel with no fields yields
        // year 0, month 0, day 0, isUtc false and a null raw value.
        int year = 0;
        int month = 0;
        int day = 0;
        int hours = 0;
        int minutes = 0;
        int seconds = 0;
        boolean isUtc = false;
        String rawValue = null;
        // Each pass reads one header and then reads or skips that field, so the position moves
        // toward end on every pass.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    year = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    month = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    day = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    hours = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    minutes = SafeParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    seconds = SafeParcelReader.readInt(parcel, header);
                    break;
                case 7:
                    isUtc = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 8:
                    rawValue = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if the position isn't exactly at the end from the object header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Argument order must follow the constructor: year, month, day, hours, minutes, seconds,
        // flag, raw text.
        return new TimePoint(year, month, day, hours, minutes, seconds, isUtc, rawValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TimePoint[size];
    }
}
