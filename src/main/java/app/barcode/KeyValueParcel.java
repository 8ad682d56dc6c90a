/*
 * Sends two nullable strings through a Parcel, the key at SafeParcel id 1 and the value at id 2.
 * The constructor's ids match the ones writeToParcel uses, and TwoStringCreator is the CREATOR for
 * the reading side.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * SafeParcelable to send a key/value pair.
 */
public final class KeyValueParcel extends AbstractSafeParcelable {

    public static final Parcelable.Creator<KeyValueParcel> CREATOR =
            new TwoStringCreator();

    public final String key;

    public final String value;

    @SafeParcelable.Constructor
    public KeyValueParcel(
            @Nullable @SafeParcelable.Param(id = 1) String key,
            @Nullable @SafeParcelable.Param(id = 2) String value) {
        this.key = key;
        this.value = value;
    }

    public final String getKey() {
        return key;
    }

    public final String getValue() {
        return value;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int beginning = SafeParcelWriter.beginObjectHeader(out);
        // Because writeNull is false, a null string is left out of the parcel entirely instead of
        // being written as a null marker.
        SafeParcelWriter.writeString(out, 1, key, false);
        SafeParcelWriter.writeString(out, 2, value, false);
        SafeParcelWriter.finishObjectHeader(out, beginning);
    }
}
