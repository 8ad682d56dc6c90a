/*
 * SafeParcelable record of an int count and three strings, written under field ids 2 to 5, with
 * CREATOR set to a ScanConfigCreator. The no-argument constructor leaves count at 0 and the
 * strings null, and since the fields are public they can be assigned afterwards. The annotated
 * constructor takes the same ids as writeToParcel.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class ScanConfig extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ScanConfig> CREATOR = new ScanConfigCreator();

    @SafeParcelable.Field(id = 2)
    public int count;
    @SafeParcelable.Field(id = 3)
    public String label;
    @SafeParcelable.Field(id = 4)
    public String description;
    @SafeParcelable.Field(id = 5)
    public String extra;

    public ScanConfig() {
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int position = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 2, this.count);
        // With writeNull false, a null string adds nothing to the parcel, so on reading the field
        // is absent and stays null. The same holds for ids 4 and 5.
        SafeParcelWriter.writeString(parcel, 3, this.label, false);
        SafeParcelWriter.writeString(parcel, 4, this.description, false);
        SafeParcelWriter.writeString(parcel, 5, this.extra, false);
        SafeParcelWriter.finishObjectHeader(parcel, position);
    }

    @SafeParcelable.Constructor
    public ScanConfig(
            @SafeParcelable.Param(id = 2) int count,
            @SafeParcelable.Param(id = 3) String label,
            @SafeParcelable.Param(id = 4) String description,
            @SafeParcelable.Param(id = 5) String extra) {
        this.count = count;
        this.label = label;
        this.description = description;
        this.extra = extra;
    }
}
