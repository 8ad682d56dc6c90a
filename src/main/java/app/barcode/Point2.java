/*
 * Parcelable value with an int type and an array of address lines. writeToParcel puts them in
 * SafeParcelable format as fields 2 and 3 inside an object header, the ids Point2Creator reads
 * back.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/** A postal address of a contact code: its type and lines. */
public final class Point2 extends AbstractSafeParcelable {
    public static final Parcelable.Creator<Point2> CREATOR = new Point2Creator();
    public final int type;
    public final String[] addressLines;

    public Point2(int type, String[] addressLines) {
        this.type = type;
        this.addressLines = addressLines;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 2, type);
        // With writeNull false, a null array writes no field 3, so the reader leaves addressLines
        // null.
        SafeParcelWriter.writeStringArray(parcel, 3, addressLines, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
