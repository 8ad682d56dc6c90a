/*
 * Parcelable SMS value. writeToParcel writes message as field 1 and phoneNumber as field 2 inside
 * a SafeParcelable object header, the layout SmsInfoCreator reads.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/** An SMS code: message and number. */
public final class SmsInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<SmsInfo> CREATOR = new SmsInfoCreator();
    public final String message;
    public final String phoneNumber;

    public SmsInfo(String message, String phoneNumber) {
        this.message = message;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // With writeNull false, a null string writes no field, so it reads back as null through
        // the reader's default.
        SafeParcelWriter.writeString(parcel, 1, message, false);
        SafeParcelWriter.writeString(parcel, 2, phoneNumber, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
