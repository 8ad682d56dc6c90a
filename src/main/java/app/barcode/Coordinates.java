/*
 * Two doubles, first and second, serialized as SafeParcelable ids 1 and 2 and read back through
 * CoordinatesCreator. Both are final, so an instance is immutable and the getters return the
 * constructed values.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class Coordinates extends AbstractSafeParcelable {
    public static final Parcelable.Creator<Coordinates> CREATOR = new CoordinatesCreator();
    public final double first;
    public final double second;

    @SafeParcelable.Constructor
    public Coordinates(@SafeParcelable.Param(id = 1) double first, @SafeParcelable.Param(id = 2) double second) {
        this.first = first;
        this.second = second;
    }

    public final double getFirst() {
        return this.first;
    }

    public final double getSecond() {
        return this.second;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        // A double has no null form, so both ids are always written, even when a value is 0.0 or
        // NaN.
        SafeParcelWriter.writeDouble(parcel, 1, this.first);
        SafeParcelWriter.writeDouble(parcel, 2, this.second);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
