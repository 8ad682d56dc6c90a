/*
 * Decodes a WifiInfo. After the object header gives the end position, it reads field headers,
 * putting id 1 into ssid, 2 into password and 3 into encryptionType and skipping unknown ids, then
 * checks that it stopped exactly at the end.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class WifiInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String ssid = null;
        String password = null;
        // Defaults when a field is absent: null strings and encryption type 0.
        int encryptionType = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    ssid = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    password = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    encryptionType = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Skipping by the size in the header keeps the position in step past any field
                    // this reader doesn't know.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new WifiInfo(ssid, password, encryptionType);
    }

    @Override
    public final Object[] newArray(int size) {
        return new WifiInfo[size];
    }
}
