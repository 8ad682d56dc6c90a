/*
 * Holds the string parts of a contact and writes them to a Parcel under SafeParcelable ids 1 to 7,
 * with CREATOR as the reading entry point. Every field is final and may be null. The getters
 * return the stored references unchanged, so an instance never changes after construction.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class ContactInfo extends AbstractSafeParcelable {
    /**
     * The reader behind CREATOR must map ids the same way writeToParcel writes them, or values
     * would land in the wrong field.
     */
    public static final Parcelable.Creator<ContactInfo> CREATOR = new MessageCreator();
    public final String address;
    public final String email;
    public final String firstName;
    public final String lastName;
    public final String organization;
    public final String phone;
    public final String title;

    /**
     * Parameters arrive in id order, which is also the writeToParcel order. All seven are
     * nullable.
     */
    @SafeParcelable.Constructor
    public ContactInfo(@Nullable @SafeParcelable.Param(id = 1) String phone, @Nullable @SafeParcelable.Param(id = 2) String lastName, @Nullable @SafeParcelable.Param(id = 3) String firstName, @Nullable @SafeParcelable.Param(id = 4) String title, @Nullable @SafeParcelable.Param(id = 5) String address, @Nullable @SafeParcelable.Param(id = 6) String email, @Nullable @SafeParcelable.Param(id = 7) String organization) {
        this.phone = phone;
        this.lastName = lastName;
        this.firstName = firstName;
        this.title = title;
        this.address = address;
        this.email = email;
        this.organization = organization;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getAddress() {
        return this.address;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getLastName() {
        return this.lastName;
    }

    public final String getFirstName() {
        return this.firstName;
    }

    public final String getOrganization() {
        return this.organization;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The header records where this object starts; finishObjectHeader fills in its length
        // after the seven strings are written.
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        // With writeNull false, a null string emits no entry for its id, so a contact without a
        // phone leaves id 1 out of the parcel entirely.
        SafeParcelWriter.writeString(parcel, 1, this.phone, false);
        SafeParcelWriter.writeString(parcel, 2, this.lastName, false);
        SafeParcelWriter.writeString(parcel, 3, this.firstName, false);
        SafeParcelWriter.writeString(parcel, 4, this.title, false);
        SafeParcelWriter.writeString(parcel, 5, this.address, false);
        SafeParcelWriter.writeString(parcel, 6, this.email, false);
        SafeParcelWriter.writeString(parcel, 7, this.organization, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
