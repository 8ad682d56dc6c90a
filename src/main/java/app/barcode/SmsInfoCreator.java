/*
 * Decodes an SmsInfo by looping over field headers up to the object's end. It takes id 1 as the
 * message and id 2 as the phone number, and skips any other id.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SmsInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Either string stays null if its field was absent.
        String message = null;
        String phoneNumber = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    message = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    phoneNumber = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if the read position isn't exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SmsInfo(message, phoneNumber);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SmsInfo[size];
    }
}
