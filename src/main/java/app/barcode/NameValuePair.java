/*
 * Name/value string pair stored as a SafeParcelable with field ids 2 and 3. writeToParcel writes
 * both strings inside an object header, and CREATOR passes them to the annotated constructor by
 * id.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class NameValuePair extends AbstractSafeParcelable {
    public static final Parcelable.Creator<NameValuePair> CREATOR = new OffsetStringCreator();
    @SafeParcelable.Field(id = 2)
    public String name;
    @SafeParcelable.Field(id = 3)
    public String value;

    public NameValuePair() {
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // Either string is left out when it is null, and it reads back as null.
        SafeParcelWriter.writeString(parcel, 2, this.name, false);
        SafeParcelWriter.writeString(parcel, 3, this.value, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    @SafeParcelable.Constructor
    public NameValuePair(@SafeParcelable.Param(id = 2) String name, @SafeParcelable.Param(id = 3) String value) {
        this.name = name;
        this.value = value;
    }
}
