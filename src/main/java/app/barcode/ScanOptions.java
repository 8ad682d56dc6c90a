/*
 * A pair of scan settings, an int mode and a boolean enabled, parcelled as SafeParcelable ids 2
 * and 3. OptionsCreator reads the same ids back, so the two classes must change together. The
 * fields are public and mutable.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class ScanOptions extends AbstractSafeParcelable {

    public static final Parcelable.Creator<ScanOptions> CREATOR = new OptionsCreator();

    @SafeParcelable.Field(id = 2)
    public int mode;

    @SafeParcelable.Field(id = 3)
    public boolean enabled;

    /**
     * Leaves mode 0 and enabled false, the same values OptionsCreator produces when those ids are
     * absent.
     */
    public ScanOptions(){
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        // Primitives are always written, so even default values appear in the parcel.
        SafeParcelWriter.writeInt(parcel, 2, this.mode);
        SafeParcelWriter.writeBoolean(parcel, 3, this.enabled);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }

    @SafeParcelable.Constructor
    public ScanOptions(@SafeParcelable.Param(id = 2) int mode, @SafeParcelable.Param(id = 3) boolean enabled) {
        this.mode = mode;
        this.enabled = enabled;
    }
}
