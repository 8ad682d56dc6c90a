/*
 * Rebuilds a ContactInfo from a SafeParcelable parcel. It reads the object header to find where
 * the object ends, then reads one field header at a time until it reaches that point. Field ids 1
 * to 7 are read as strings into the matching locals, and any other id is skipped. The seven
 * strings go to the ContactInfo constructor in id order.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class MessageCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String fifth = null;
        // Returns the parcel position where this object's data ends, and the read loop stops
        // there.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String first = null;
        String second = null;
        String third = null;
        String fourth = null;
        String sixth = null;
        String seventh = null;
        // Fields may arrive in any order. A field that is missing keeps its null, so a parcel
        // written with only id 3, for example, yields a ContactInfo whose only non-null argument
        // is the third one.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    first = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    second = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    third = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    fourth = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    fifth = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    sixth = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    seventh = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Skipping an unknown id moves past its whole payload, so extra fields from
                    // another writer do not break the read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Fails if reading went past the end offset recorded in the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ContactInfo(first, second, third, fourth, fifth, sixth, seventh);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ContactInfo[size];
    }
}
