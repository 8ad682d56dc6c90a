/*
 * Parcelable pair of an int code and an optional text, written in the safe-parcel format with the
 * code as field 1 and the text as field 2.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class BarcodeParcelable extends AbstractSafeParcelable {
    /**
     * Rebuilds instances on the receiving side; its reader must map ids 1 and 2 back to the
     * constructor parameters below.
     */
    public static final Parcelable.Creator<BarcodeParcelable> CREATOR = new BarcodeParcelableCreator();
    public final int code;
    public final String text;


    @SafeParcelable.Constructor
    public BarcodeParcelable(@SafeParcelable.Param(id = 1) int code, @Nullable @SafeParcelable.Param(id = 2) String text) {
        this.code = code;
        this.text = text;
    }


    public final int getCode() {
        return this.code;
    }

    public final String getText() {
        return this.text;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Reserves a header whose length finishObjectHeader fills in once both fields are written,
        // so the headerStart it returns must be passed there.
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, getCode());
        // The false flag leaves a null text out of the parcel instead of writing a null marker, so
        // readers see that field as absent.
        SafeParcelWriter.writeString(parcel, 2, getText(), false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
