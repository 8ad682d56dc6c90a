/*
 * Reads a SafeParcel-encoded object into a StringRecord of fourteen strings. The object header
 * gives the end position. The loop then reads one field header at a time and stores the string for
 * field ids 1 to 14 in the matching slot. Any other id is skipped, and any field missing from the
 * parcel leaves its slot null. newArray supplies typed arrays of the same record type.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelableStringsCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // validateObjectHeader reads the object header and returns the parcel position where this
        // object's data ends, which bounds the loop.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // All slots start as null, so a field absent from the parcel comes through to the
        // StringRecord as null.
        String str = null;
        String str2 = null;
        String str3 = null;
        String str4 = null;
        String str5 = null;
        String str6 = null;
        String str7 = null;
        String str8 = null;
        String str9 = null;
        String str10 = null;
        String str11 = null;
        String str12 = null;
        String str13 = null;
        String str14 = null;
        // Each pass consumes exactly one field, so the position moves forward until it reaches the
        // end mark.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // The field id inside the header picks the slot. If the same id appears twice, the
            // later value overwrites the earlier one.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    str = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    str2 = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    str3 = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    str4 = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    str5 = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    str6 = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    str7 = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    str8 = SafeParcelReader.createString(parcel, header);
                    break;
                case 9:
                    str9 = SafeParcelReader.createString(parcel, header);
                    break;
                case 10:
                    str10 = SafeParcelReader.createString(parcel, header);
                    break;
                case 11:
                    str11 = SafeParcelReader.createString(parcel, header);
                    break;
                case 12:
                    str12 = SafeParcelReader.createString(parcel, header);
                    break;
                case 13:
                    str13 = SafeParcelReader.createString(parcel, header);
                    break;
                case 14:
                    str14 = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped over using the size in their header, so fields added
                    // by a newer writer do not break reading.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // ensureAtEnd checks that reading stopped exactly at the end mark, rejecting a parcel
        // whose fields overran the object's declared size.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments are passed in field-id order, so field 1 fills the first constructor parameter
        // and field 14 the last.
        return new StringRecord(str, str2, str3, str4, str5, str6, str7, str8, str9, str10, str11, str12, str13, str14);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new StringRecord[size];
    }
}
