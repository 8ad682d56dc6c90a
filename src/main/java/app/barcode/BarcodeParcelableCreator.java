/*
 * Rebuilds a BarcodeParcelable from a SafeParcelable: it checks the object header, then reads
 * fields by id until the header's end. A field that is absent keeps its default, 0 or null.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BarcodeParcelableCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int code = 0;
        String text = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // If an id appears twice, the later value wins.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    code = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    text = SafeParcelReader.createString(parcel, header);
                    break;
                // Unknown ids are skipped, so a sender that writes more fields still parses.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws SafeParcelReader's ParseException unless reading stopped exactly at the object's
        // end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new BarcodeParcelable(code, text);
    }

    @Override
    public final Object[] newArray(int size) {
        return new BarcodeParcelable[size];
    }
}
