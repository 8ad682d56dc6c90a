/*
 * Carries one camera frame's width, height, format, rotation and timestamp across a binder as a
 * SafeParcelable. The fields are final and set once in the constructor, and FrameInfoCreator
 * supplies the CREATOR.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/** Size, format, rotation and time of one camera frame. */
public final class BarcodeFrame extends AbstractSafeParcelable {
    public static final Parcelable.Creator<BarcodeFrame> CREATOR = new FrameInfoCreator();
    public final int width;
    public final int height;
    public final int format;
    public final int rotation;
    public final long timestampMillis;

    public BarcodeFrame(int width, int height, int format, int rotation, long timestampMillis) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.rotation = rotation;
        this.timestampMillis = timestampMillis;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader reserves room for the object header and returns its position, which
        // finishObjectHeader needs so it can write the total length once every field is in.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // Field ids 1 to 5 tag each value on the wire and readers match fields by these ids, so
        // renumbering them breaks the exchange.
        SafeParcelWriter.writeInt(parcel, 1, width);
        SafeParcelWriter.writeInt(parcel, 2, height);
        SafeParcelWriter.writeInt(parcel, 3, format);
        SafeParcelWriter.writeInt(parcel, 4, rotation);
        SafeParcelWriter.writeLong(parcel, 5, timestampMillis);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
