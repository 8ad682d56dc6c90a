/*
 * Parcelable Wi-Fi value written in SafeParcelable format: ssid as id 1, password as id 2 and the
 * encryption type as id 3. This is the layout WifiInfoCreator reads back.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/** A Wi-Fi code: network name, password and encryption type. */
public final class WifiInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<WifiInfo> CREATOR = new WifiInfoCreator();
    public final String ssid;
    public final String password;
    /**
     * Stored as given, with no range check.
     */
    public final int encryptionType;

    public WifiInfo(String ssid, String password, int encryptionType) {
        this.ssid = ssid;
        this.password = password;
        this.encryptionType = encryptionType;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, ssid, false);
        // A null ssid or password is left out rather than written, so it reads back as null.
        SafeParcelWriter.writeString(parcel, 2, password, false);
        // The int is always written, so a type of 0 still arrives as a real field.
        SafeParcelWriter.writeInt(parcel, 3, encryptionType);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
