/*
 * Parcelable list of format strings with a version number. The constructor parameters are
 * annotated with ids 1 and 2, and writeToParcel writes the version and the formats through their
 * getters under those same ids. The CREATOR reads the values back in.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class FormatSet extends AbstractSafeParcelable {
    public static final Parcelable.Creator<FormatSet> CREATOR = new FormatListCreator();
    public final int version;
    public final String[] formats;

    @SafeParcelable.Constructor
    public FormatSet(@SafeParcelable.Param(id = 1) int version, @SafeParcelable.Param(id = 2) String[] formats) {
        this.version = version;
        this.formats = formats;
    }

    public final int getVersion() {
        return this.version;
    }

    public final String[] getFormats() {
        return this.formats;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, getVersion());
        // A null formats array is left out of the parcel, while an empty array is still written.
        SafeParcelWriter.writeStringArray(parcel, 2, getFormats(), false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
