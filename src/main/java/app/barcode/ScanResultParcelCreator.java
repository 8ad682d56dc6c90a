/*
 * Reads a ScanResultParcel from a SafeParcelable parcel: five strings at ids 1 to 5, and two
 * nested TimePoint objects at ids 6 and 7, each decoded by TimePoint.CREATOR. The values go to the
 * constructor in id order.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ScanResultParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Named limit because the name end is used for the second TimePoint.
        int limit = SafeParcelReader.validateObjectHeader(parcel);
        String title = null;
        String message = null;
        String category = null;
        String address = null;
        String phone = null;
        // A nested object stays null when its field is absent.
        TimePoint start = null;
        TimePoint end = null;
        while (parcel.dataPosition() < limit) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    title = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    message = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    category = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    address = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    phone = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    // createParcelable reads the nested object's own header and fields with the
                    // given creator, leaving the position after it for the next field.
                    start = (TimePoint) SafeParcelReader.createParcelable(parcel, header, TimePoint.CREATOR);
                    break;
                case 7:
                    end = (TimePoint) SafeParcelReader.createParcelable(parcel, header, TimePoint.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws unless the reads, nested objects included, stopped exactly at limit.
        SafeParcelReader.ensureAtEnd(parcel, limit);
        return new ScanResultParcel(title, message, category, address, phone, start, end);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ScanResultParcel[size];
    }
}
