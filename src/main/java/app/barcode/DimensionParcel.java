/*
 * Carries five numeric settings (width, height, depth, timeoutMillis, retries) through a Parcel in
 * SafeParcelable form. writeToParcel writes each field under the id that its @SafeParcelable.Field
 * and constructor @Param also carry, and CREATOR supplies the reading side, so all three id lists
 * must agree.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class DimensionParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<DimensionParcel> CREATOR = new MetricsCreator();

    @SafeParcelable.Field(id = 2)
    public int width;

    @SafeParcelable.Field(id = 3)
    public int height;

    @SafeParcelable.Field(id = 4)
    public int depth;

    @SafeParcelable.Field(id = 5)
    public long timeoutMillis;

    @SafeParcelable.Field(id = 6)
    public int retries;

    public DimensionParcel() {
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // beginObjectHeader reserves a length slot and returns its position; finishObjectHeader
        // later fills in the byte count, which lets a reader find the object's end and skip fields
        // it does not know.
        int beginning = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 2, width);
        SafeParcelWriter.writeInt(out, 3, height);
        SafeParcelWriter.writeInt(out, 4, depth);
        // timeoutMillis is the only 64-bit field, so it is written with writeLong to match its
        // long type.
        SafeParcelWriter.writeLong(out, 5, timeoutMillis);
        SafeParcelWriter.writeInt(out, 6, retries);
        SafeParcelWriter.finishObjectHeader(out, beginning);
    }

    @SafeParcelable.Constructor
    public DimensionParcel(
            @SafeParcelable.Param(id = 2) final int width,
            @SafeParcelable.Param(id = 3) final int height,
            @SafeParcelable.Param(id = 4) final int depth,
            @SafeParcelable.Param(id = 5) final long timeoutMillis,
            @SafeParcelable.Param(id = 6) final int retries
    ) {
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.timeoutMillis = timeoutMillis;
        this.retries = retries;
    }
}
