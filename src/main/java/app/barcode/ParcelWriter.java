package app.barcode;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/** Binder call arguments: an interface as its binder, a parcelable behind a presence flag. */
public final class ParcelWriter {
    public static void writeStrongInterface(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }

    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }
}
