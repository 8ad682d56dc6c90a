/*
 * Rebuilds a CodeMessage from a SafeParcelable, taking the code from field 2 and the message from
 * field 3 until the header's end. An absent field stays 0 or null, and a repeated id keeps its
 * last value.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class CodeMessageCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int code = 0;
        String message = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    code = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    message = SafeParcelReader.createString(parcel, header);
                    break;
                // Any other id, including 1, is skipped, so extra fields from the sender do no
                // harm.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws SafeParcelReader's ParseException unless the reads ended exactly at the object's
        // end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new CodeMessage(code, message);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CodeMessage[size];
    }
}
