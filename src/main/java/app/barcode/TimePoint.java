/*
 * Immutable parcelable date-time: six int parts, a UTC flag and the raw text. They are written in
 * SafeParcelable format as ids 1 to 8 in field order, matching what TimePointCreator reads.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/** A date and time of a calendar code. */
public final class TimePoint extends AbstractSafeParcelable {
    public static final Parcelable.Creator<TimePoint> CREATOR = new TimePointCreator();
    public final int year;
    public final int month;
    public final int day;
    public final int hours;
    public final int minutes;
    public final int seconds;
    public final boolean isUtc;
    public final String rawValue;

    /**
     * No range checks: any int, such as month 13 or negative seconds, is stored and parcelled as
     * given.
     */
    public TimePoint(int year, int month, int day, int hours, int minutes, int seconds, boolean isUtc, String rawValue) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        this.isUtc = isUtc;
        this.rawValue = rawValue;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // The ints and the boolean are always written, even when zero or false, so they always
        // reach the reader as real fields.
        SafeParcelWriter.writeInt(parcel, 1, year);
        SafeParcelWriter.writeInt(parcel, 2, month);
        SafeParcelWriter.writeInt(parcel, 3, day);
        SafeParcelWriter.writeInt(parcel, 4, hours);
        SafeParcelWriter.writeInt(parcel, 5, minutes);
        SafeParcelWriter.writeInt(parcel, 6, seconds);
        SafeParcelWriter.writeBoolean(parcel, 7, isUtc);
        // Only rawValue can be left out: with writeNull false, a null string writes no id 8 field.
        SafeParcelWriter.writeString(parcel, 8, rawValue, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
