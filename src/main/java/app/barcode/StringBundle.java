/*
 * SafeParcelable holder of fourteen nullable strings, value2 through value15. Each field is stored
 * under the id equal to its numeric suffix, from 2 to 15. writeToParcel writes them in ascending
 * id order between a begin and a finish object header. CREATOR is a StringBundleCreator, and the
 * annotated constructor takes the same ids.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class StringBundle extends AbstractSafeParcelable {
    public static final Parcelable.Creator<StringBundle> CREATOR = new StringBundleCreator();

    /**
     * Field ids start at 2, and no field in this class uses id 1.
     */
    @SafeParcelable.Field(id = 2)
    public String value2;
    @SafeParcelable.Field(id = 3)
    public String value3;
    @SafeParcelable.Field(id = 4)
    public String value4;
    @SafeParcelable.Field(id = 5)
    public String value5;
    @SafeParcelable.Field(id = 6)
    public String value6;
    @SafeParcelable.Field(id = 7)
    public String value7;
    @SafeParcelable.Field(id = 8)
    public String value8;
    @SafeParcelable.Field(id = 9)
    public String value9;
    @SafeParcelable.Field(id = 10)
    public String value10;
    @SafeParcelable.Field(id = 11)
    public String value11;
    @SafeParcelable.Field(id = 12)
    public String value12;
    @SafeParcelable.Field(id = 13)
    public String value13;
    @SafeParcelable.Field(id = 14)
    public String value14;
    @SafeParcelable.Field(id = 15)
    public String value15;

    /**
     * Leaves all fourteen strings null. The fields are public, so callers can assign them
     * afterwards.
     */
    public StringBundle() {
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // position records where the object header's size slot is. finishObjectHeader later writes
        // the byte length of everything in between, so every field write must happen between the
        // two calls.
        int position = SafeParcelWriter.beginObjectHeader(parcel);
        // writeNull is false for all fourteen fields, so a null string adds nothing to the parcel.
        // For example, a bundle with only value2 and value15 set carries two entries, and reading
        // it back leaves the other twelve null.
        SafeParcelWriter.writeString(parcel, 2, this.value2, false);
        SafeParcelWriter.writeString(parcel, 3, this.value3, false);
        SafeParcelWriter.writeString(parcel, 4, this.value4, false);
        SafeParcelWriter.writeString(parcel, 5, this.value5, false);
        SafeParcelWriter.writeString(parcel, 6, this.value6, false);
        SafeParcelWriter.writeString(parcel, 7, this.value7, false);
        SafeParcelWriter.writeString(parcel, 8, this.value8, false);
        SafeParcelWriter.writeString(parcel, 9, this.value9, false);
        SafeParcelWriter.writeString(parcel, 10, this.value10, false);
        SafeParcelWriter.writeString(parcel, 11, this.value11, false);
        SafeParcelWriter.writeString(parcel, 12, this.value12, false);
        SafeParcelWriter.writeString(parcel, 13, this.value13, false);
        SafeParcelWriter.writeString(parcel, 14, this.value14, false);
        SafeParcelWriter.writeString(parcel, 15, this.value15, false);
        SafeParcelWriter.finishObjectHeader(parcel, position);
    }

    /**
     * Parameters follow id order from 2 to 15. Each Param id must equal the id its value is
     * written under in writeToParcel, or values end up in the wrong fields on the round trip.
     */
    @SafeParcelable.Constructor
    public StringBundle(
            @SafeParcelable.Param(id = 2) String value2,
            @SafeParcelable.Param(id = 3) String value3,
            @SafeParcelable.Param(id = 4) String value4,
            @SafeParcelable.Param(id = 5) String value5,
            @SafeParcelable.Param(id = 6) String value6,
            @SafeParcelable.Param(id = 7) String value7,
            @SafeParcelable.Param(id = 8) String value8,
            @SafeParcelable.Param(id = 9) String value9,
            @SafeParcelable.Param(id = 10) String value10,
            @SafeParcelable.Param(id = 11) String value11,
            @SafeParcelable.Param(id = 12) String value12,
            @SafeParcelable.Param(id = 13) String value13,
            @SafeParcelable.Param(id = 14) String value14,
            @SafeParcelable.Param(id = 15) String value15) {
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
        this.value6 = value6;
        this.value7 = value7;
        this.value8 = value8;
        this.value9 = value9;
        this.value10 = value10;
        this.value11 = value11;
        this.value12 = value12;
        this.value13 = value13;
        this.value14 = value14;
        this.value15 = value15;
    }
}
