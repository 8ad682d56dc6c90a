/*
 * Reads a StringBundle from a SafeParcelable parcel holding up to fourteen string fields with ids
 * 2 through 15. Each id fills the local of the same number, and the locals go to the constructor
 * in id order.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringBundleCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Every value starts null, and any id missing from the parcel stays null in the result.
        String value2 = null;
        String value3 = null;
        String value4 = null;
        String value5 = null;
        String value6 = null;
        String value7 = null;
        String value8 = null;
        String value9 = null;
        String value10 = null;
        String value11 = null;
        String value12 = null;
        String value13 = null;
        String value14 = null;
        String value15 = null;
        // Ids may come in any order. A repeated id overwrites the earlier value, since each case
        // only reassigns its local.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    value2 = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    value3 = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    value4 = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    value5 = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    value6 = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    value7 = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    value8 = SafeParcelReader.createString(parcel, header);
                    break;
                case 9:
                    value9 = SafeParcelReader.createString(parcel, header);
                    break;
                case 10:
                    value10 = SafeParcelReader.createString(parcel, header);
                    break;
                case 11:
                    value11 = SafeParcelReader.createString(parcel, header);
                    break;
                case 12:
                    value12 = SafeParcelReader.createString(parcel, header);
                    break;
                case 13:
                    value13 = SafeParcelReader.createString(parcel, header);
                    break;
                case 14:
                    value14 = SafeParcelReader.createString(parcel, header);
                    break;
                case 15:
                    value15 = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Ids outside 2 to 15, including 1, are skipped by the size in their header,
                    // so the loop stays in step with the parcel.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws unless the last read ends exactly at the object's end position.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments are positional, with value2 as the first parameter. Adding or reordering a
        // field here shifts every later one, so this list must follow the constructor's parameter
        // order.
        return new StringBundle(value2, value3, value4, value5, value6, value7, value8, value9, value10, value11, value12, value13, value14, value15);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StringBundle[size];
    }
}
