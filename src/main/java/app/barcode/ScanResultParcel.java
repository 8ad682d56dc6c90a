/*
 * Immutable SafeParcelable record of five nullable strings (title, message, category, address,
 * phone) and two nullable TimePoint values (start, end), stored under field ids 1 to 7. CREATOR is
 * a ScanResultParcelCreator. The final fields are set only by the annotated constructor, whose
 * Param ids match the ids used in writeToParcel, and the getters return the stored references
 * unchanged.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class ScanResultParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ScanResultParcel> CREATOR = new ScanResultParcelCreator();

    public final String title;
    public final String message;
    public final String category;
    public final String address;
    public final String phone;
    public final TimePoint start;
    public final TimePoint end;

    /**
     * Each Param id names the parcel field that supplies that argument. These ids must stay in
     * step with writeToParcel; for example, id 4 is the address string and id 5 the phone string
     * in both places.
     */
    @SafeParcelable.Constructor
    public ScanResultParcel(
            @Nullable @SafeParcelable.Param(id = 1) String title,
            @Nullable @SafeParcelable.Param(id = 2) String message,
            @Nullable @SafeParcelable.Param(id = 3) String category,
            @Nullable @SafeParcelable.Param(id = 4) String address,
            @Nullable @SafeParcelable.Param(id = 5) String phone,
            @Nullable @SafeParcelable.Param(id = 6) TimePoint start,
            @Nullable @SafeParcelable.Param(id = 7) TimePoint end) {
        this.title = title;
        this.message = message;
        this.category = category;
        this.address = address;
        this.phone = phone;
        this.start = start;
        this.end = end;
    }

    public final TimePoint getEnd() {
        return this.end;
    }

    public final TimePoint getStart() {
        return this.start;
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getCategory() {
        return this.category;
    }

    public final String getAddress() {
        return this.address;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Ids 1 to 5 are written as strings and ids 6 and 7 as nested parcelables. writeNull is false
     * on every call, so any null value is left out entirely and that field reads back as null.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int position = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.title, false);
        SafeParcelWriter.writeString(parcel, 2, this.message, false);
        SafeParcelWriter.writeString(parcel, 3, this.category, false);
        SafeParcelWriter.writeString(parcel, 4, this.address, false);
        SafeParcelWriter.writeString(parcel, 5, this.phone, false);
        // flags is passed on so the nested TimePoint is written with the same write flags as this
        // object.
        SafeParcelWriter.writeParcelable(parcel, 6, this.start, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 7, this.end, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, position);
    }
}
