/*
 * Reads a ScanOptions back from a Parcel, taking id 2 as the int mode and id 3 as the boolean
 * enabled, which matches ScanOptions.writeToParcel. Other ids are skipped, and missing ids leave
 * mode 0 and enabled false.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class OptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean enabled = false;
        int mode = 0;
        // Fields may arrive in any order until the end offset from validateObjectHeader; a
        // repeated id keeps the last value read.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 2) {
                mode = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                enabled = SafeParcelReader.readBoolean(parcel, header);
            }
        }
        // Throws if reading did not stop exactly at the section's end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ScanOptions(mode, enabled);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ScanOptions[size];
    }
}
