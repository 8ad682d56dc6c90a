/*
 * Immutable holder of an SDK version, a model name and a count that travels through a Parcel in
 * safe-parcel format, written under field ids 1, 2 and 3; CREATOR is a ParcelableInfoCreator.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class ParcelableInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ParcelableInfo> CREATOR = new ParcelableInfoCreator();
    public final int count;
    public final String modelName;
    public final String sdkVersion;

    /**
     * The ids in these Param annotations must match the ids used in writeToParcel.
     */
    @SafeParcelable.Constructor
    public ParcelableInfo(@SafeParcelable.Param(id = 1) @Nullable String sdkVersion, @SafeParcelable.Param(id = 2) @Nullable String modelName, @SafeParcelable.Param(id = 3) int count) {
        this.sdkVersion = sdkVersion;
        this.modelName = modelName;
        this.count = count;
    }

    public final int getCount() {
        return this.count;
    }

    public final String getModelName() {
        return this.modelName;
    }

    public final String getSdkVersion() {
        return this.sdkVersion;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int no) {
        // The header records the object's length once finished, which lets a reader find where
        // this object ends.
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        // With writeNull false, a null string is left out of the parcel rather than written as a
        // null entry.
        SafeParcelWriter.writeString(parcel, 1, this.sdkVersion, false);
        SafeParcelWriter.writeString(parcel, 2, this.modelName, false);
        SafeParcelWriter.writeInt(parcel, 3, this.count);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
