/*
 * Parcelable pair of doubles, latitude and longitude, stored in SafeParcelable format under field
 * ids 2 and 3. writeToParcel writes both values between a begin and a finish object header. The
 * annotated constructor takes the same ids, and CREATOR is a CoordinatePairCreator.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class CoordinatePair extends AbstractSafeParcelable {
    public static final Parcelable.Creator<CoordinatePair> CREATOR = new CoordinatePairCreator();

    @SafeParcelable.Field(id = 2)
    public double latitude;
    @SafeParcelable.Field(id = 3)
    public double longitude;

    public CoordinatePair() {
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // finishObjectHeader needs this position to fill in the object's total length, so both
        // writes must come between the two calls.
        int position = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeDouble(parcel, 2, this.latitude);
        SafeParcelWriter.writeDouble(parcel, 3, this.longitude);
        SafeParcelWriter.finishObjectHeader(parcel, position);
    }

    @SafeParcelable.Constructor
    public CoordinatePair(
            @SafeParcelable.Param(id = 2) double latitude,
            @SafeParcelable.Param(id = 3) double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
